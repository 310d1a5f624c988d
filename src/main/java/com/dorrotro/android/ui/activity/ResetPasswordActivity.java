/*
 * Collects a phone number and a new password, checks them locally, and passes them on to
 * ValidateCodeActivity with the action "resetPass". onCreate binds the views, wires the listeners
 * and registers resetHandler with the BaseHandleMessage singleton. onDestroy removes that handler
 * again, so it stays registered only while the activity exists. The phone field has a clear icon
 * that shows only while the field holds text, and a toggle switches the password field between
 * masked and plain text.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

public class ResetPasswordActivity extends ManagedActivity implements View.OnClickListener{
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    protected View rootView;
    private Button bind_button;
    private TextView service_agreement;
    private TextView service_privacy;
    private String phone, pass;
    private EditText et_phone, et_pass;
    private TextView tv_title;
    private ImageView error_phone;
    private ToggleButton togglePwd;

    /**
     * Must run after et_phone and error_phone are bound; onCreate calls it only after both
     * findViewById calls. The icon doubles as a clear button through onClick.
     */
    private void editTextChangeListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the last digit leaves length 0, so the icon is set to GONE; typing one
                // character makes it VISIBLE again.
                if (s.toString() != null && s.toString().length() > 0) {
                    error_phone.setVisibility(View.VISIBLE);
                } else {
                    error_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads both colors from the ColorManager singleton on each call. It must run after et_pass
     * and et_phone are assigned, which onCreate does before calling it.
     */
    private void setViewColor() {
        et_pass.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        et_pass.setHintTextColor(ColorManager.getInstance().getHintTextColor());
        et_phone.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        et_phone.setHintTextColor(ColorManager.getInstance().getHintTextColor());
    }

    // Message 42 closes this screen
    Handler resetHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what==42){
                finish();
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // Views are matched by id; any id not listed falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.bind_button:
                checkInput();
                break;
            case R.id.error_phone:
                et_phone.setText("");
                break;
            case R.id.service_agreement:
                // The agreement page opens WebViewActivity with no extras, while the privacy page
                // below adds SINGLE_TOP and web_view_key 5.
                Intent web_service = new Intent(ResetPasswordActivity.this, WebViewActivity.class);
                startActivity(web_service);
                break;
            case R.id.service_privacy:
                Intent web_privacy = new Intent(ResetPasswordActivity.this, WebViewActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("web_view_key",5);
                startActivity(web_privacy);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns: empty phone,
     * phone format via StringUtils.isMobile, empty password, then password length. Both values are
     * trimmed first, so " abc123 " is checked as "abc123".
     */
    private void checkInput() {
        phone = et_phone.getText().toString().trim();
        pass = et_pass.getText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showLong(this,getString(R.string.input_phone));
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.showLong(this,getString(R.string.phone_regular));
            return;
        }
        if(pass==null||pass.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        // Accepts lengths 6 to 19. For example, 5 characters fails because 5 > 5 is false, 19
        // passes, and 20 fails because 20 < 20 is false.
        if (!(pass.length() > 5 && pass.length() < 20)) {
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }
        // This screen is not finished here. It stays on the back stack until message 42 reaches
        // resetHandler or the user leaves.
        startActivity(new Intent(this, ValidateCodeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("action","resetPass")
                .putExtra("phone",phone)
                .putExtra("pass",pass));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ResetPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        rootView = findViewById(R.id.root_view);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.login_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered before the views are bound; the matching removal happens in onDestroy.
        BaseHandleMessage.getInstance().addBaseHandleMessage(resetHandler);

        BarPainter barPainter = new BarPainter(this, toolbar);
        // Paints the toolbar white and the status bar gray through BarPainter.
        barPainter.setToolbarAndStatusBarColor(Color.parseColor("#ffffff"), Color.parseColor("#bbbbbb"));

        tv_title = findViewById(R.id.tv_title);
        bind_button = findViewById(R.id.bind_button);
        service_agreement = findViewById(R.id.service_agreement);
        service_privacy = findViewById(R.id.service_privacy);

        bind_button.setOnClickListener(this);
        service_agreement.setOnClickListener(this);
        service_privacy.setOnClickListener(this);

        et_phone = findViewById(R.id.et_phone);
        et_pass = findViewById(R.id.et_pass);
        togglePwd = findViewById(R.id.togglePwd);

        // Checked shows the password as plain text at full opacity. Unchecked masks it and dims
        // the toggle to 0.4 alpha.
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    togglePwd.setAlpha(1f);
                } else {
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    togglePwd.setAlpha(0.4f);
                }
            }
        });

        error_phone = findViewById(R.id.error_phone);
        error_phone.setOnClickListener(this);
        // Both calls depend on the fields assigned above, so they must stay after the findViewById
        // lines.
        editTextChangeListener();
        setViewColor();

        // The background color comes from a resource class in a different R package than the
        // layout.
        rootView.setBackgroundResource(com.jalmenix.web.R.color.white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(resetHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
