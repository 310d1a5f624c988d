/*
 * Screen where a signed-in user replaces their bound phone number by entering a new number and a
 * password, before moving on to a verification-code screen. onCreate reads the user id and current
 * number from the launching intent, wires the views and registers bindHandler with the shared
 * BaseHandleMessage registry. onDestroy removes that handler again. The current number is shown in
 * a field the user cannot focus. Pressing the bind button runs the checks in onClick in a fixed
 * order and, if all pass, starts ValidateCodeActivity with the collected values.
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

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

public class ModifyBindPhoneActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Builds a bare intent with no extras, so user and oldPhone will be null in onCreate unless
     * the caller adds the "userjid_key" and "phone_key" extras itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ModifyBindPhoneActivity.class);
    }

    private ImageView error_oldPhone;
    private ImageView error_phone;
    private EditText et_phone;
    private EditText et_oldPhone;
    private EditText et_pass;
    private ToggleButton togglePwd;
    private String user;
    private TextView service_privacy;
    private TextView service_agreement;
    private Button bind_button;
    private TextView tv_and;

    private String phone;
    private String oldPhone;
    private String pass;
    private static final String LOG_TAG = ModifyBindPhoneActivity.class.getSimpleName();

    /**
     * Registered in the shared BaseHandleMessage registry, so another component can close this
     * screen by sending message 45. Returning false lets the Handler's own handleMessage still run
     * afterwards.
     */
    Handler bindHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 45:
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * Both watchers touch the error_* image views, so this must run only after those views are
     * looked up in onCreate.
     */
    private void editTextChangeListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon next to the field shows while it has any text and hides when it is
                // emptied. For example, typing "1" shows it and deleting that last digit hides it
                // again.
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

        et_oldPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    error_oldPhone.setVisibility(View.VISIBLE);
                } else {
                    error_oldPhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads every colour from the ColorManager singleton at call time, so it needs the views
     * already found and reflects whatever palette is active when onCreate runs.
     */
    private void setViewColor() {
        et_phone.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        et_phone.setHintTextColor(ColorManager.getInstance().getHintTextColor());
        et_oldPhone.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        et_oldPhone.setHintTextColor(ColorManager.getInstance().getHintTextColor());
        et_pass.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        et_pass.setHintTextColor(ColorManager.getInstance().getHintTextColor());
        tv_and.setTextColor(ColorManager.getInstance().getItemTitleTextColor());
        service_privacy.setTextColor(ColorManager.getInstance().getSideBarChooseTextColor());
        service_agreement.setTextColor(ColorManager.getInstance().getSideBarChooseTextColor());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_phone);
        rootView = findViewById(R.id.root_view);
        // These extras may be absent; oldPhone then stays null here and the old-number field is
        // left empty.
        user = getIntent().getStringExtra("userjid_key");
        oldPhone = getIntent().getStringExtra("phone_key");
        Toolbar toolbar = findViewById(R.id.toolbar_default);

        toolbar.setNavigationIcon(R.drawable.login_back);
        BarPainter barPainter = new BarPainter(this, toolbar);
        // Fixed colours are used here, so this bar does not follow the ColorManager palette
        // applied to the fields.
        barPainter.setToolbarAndStatusBarColor(Color.parseColor("#ffffff"), Color.parseColor("#bbbbbb"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Paired with the removal in onDestroy so the shared registry does not keep a handler for
        // a destroyed activity.
        BaseHandleMessage.getInstance().addBaseHandleMessage(bindHandler);

        bind_button = findViewById(R.id.bind_button);
        bind_button.setOnClickListener(this);
        tv_and = findViewById(R.id.tv_and);
        service_privacy = findViewById(R.id.service_privacy);
        service_agreement = findViewById(R.id.service_agreement);
        service_privacy.setOnClickListener(this);
        service_agreement.setOnClickListener(this);

        et_phone = findViewById(R.id.et_phone);
        et_oldPhone = findViewById(R.id.et_oldPhone);
        et_pass = findViewById(R.id.et_pass);
        togglePwd = findViewById(R.id.togglePwd);
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text at full opacity, and unchecked masks it
                // with the toggle dimmed to 40% alpha. Until the first change, the field keeps
                // whatever the layout sets.
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    togglePwd.setAlpha(1.0f);
                } else {
                    //默认状态 隐藏密码
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    togglePwd.setAlpha(0.4f);
                }
            }
        });

        error_phone = findViewById(R.id.error_phone);
        error_oldPhone = findViewById(R.id.error_oldPhone);
        error_phone.setOnClickListener(this);
        error_oldPhone.setOnClickListener(this);
        // Called after every view lookup above, since both helpers dereference those fields.
        editTextChangeListener();
        setViewColor();

        if (oldPhone != null && !oldPhone.isEmpty()) {
            et_oldPhone.setText(oldPhone);
        }
        // Turning off both focus modes keeps the current number read-only from the keyboard while
        // it still displays the text. The empty click listener lets taps be taken without any
        // effect.
        et_oldPhone.setFocusable(false);
        et_oldPhone.setFocusableInTouchMode(false);
        et_oldPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rootView.setBackgroundResource(com.jalmenix.web.R.color.white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(bindHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the legal links, the clear icons and the bind button all come through here,
        // told apart by view id.
        switch (v.getId()) {
            case R.id.service_privacy:
                //隐私政策
                startActivity(new Intent(this, WebViewActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("web_view_key", 5));
                break;
            case R.id.service_agreement:
                //服务协议
                startActivity(new Intent(this, WebViewActivity.class));
                break;
            case R.id.error_password:
                et_pass.setText("");
                break;
            case R.id.error_phone:
                et_phone.setText("");
                break;
            case R.id.bind_button:
                // All three values are trimmed, so surrounding spaces neither count toward the
                // password length nor break the phone comparison.
                phone = et_phone.getText().toString().trim();
                pass = et_pass.getText().toString().trim();
                oldPhone = et_oldPhone.getText().toString().trim();
                // The checks stop at the first failure with one toast, in this order: new number
                // present, number accepted by StringUtils.isMobile, different from the old number,
                // password present, and password length in range.
                if (phone == null || phone.isEmpty()) {
                    ToastUtils.showLong(this, getString(R.string.input_phone));
                    return;
                } else {
                    if (!StringUtils.isMobile(phone)) {
                        ToastUtils.showLong(this, getString(R.string.phone_regular));
                        return;
                    }
                }
                // When no old number was passed, the field text is empty. Because phone is
                // non-empty at this point, that empty text can never equal it and this check
                // passes.
                if (oldPhone != null) {
                    if (oldPhone.equals(phone)) {
                        ToastUtils.showLong(this, getString(R.string.phone_same));
                        return;
                    }
                }

                if (pass == null || pass.isEmpty()) {
                    ToastUtils.showLong(this, getString(R.string.paddword_null));
                    return;
                } else {
                    // Accepts only lengths 6 to 19 after trimming. For example, "abc12" (5) is
                    // rejected, a 19-character password passes, and a 20-character one is
                    // rejected.
                    if (pass.length() > 5 && pass.length() < 20) {

                    } else {
                        ToastUtils.showLong(this, getString(R.string.paddword_length));
                        return;
                    }
                }

                // This screen only collects and checks the input. The values go to
                // ValidateCodeActivity under the action "changePhone", along with the user id read
                // in onCreate. This activity stays open until message 45 arrives, the user goes
                // back or it is otherwise finished.
                startActivity(new Intent(this, ValidateCodeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", "changePhone")
                        .putExtra("phone", phone)
                        .putExtra("oldPhone", oldPhone)
                        .putExtra("pass", pass)
                        .putExtra("userjid_key", user));
                break;
        }

    }
}
