/*
 * Collects a phone number and password to bind to an account, checks them on the device and then
 * passes them, with the user and account extras this screen was started with, to
 * ValidateCodeActivity. onCreate reads the extras, wires the views and registers bindHandler with
 * BaseHandleMessage, and onDestroy unregisters it. That shared registration is how this screen is
 * told to close once binding ends elsewhere. A text watcher on the phone field shows or hides the
 * clear icon, and a toggle switches the password between masked and plain text.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

public class BindPhoneActivity extends ManagedActivity implements  View.OnClickListener {
    private static final String LOG_TAG = BindPhoneActivity.class.getSimpleName();


    /**
     * Read from the "accountjid_key" extra in onCreate and only forwarded, unchanged, when the
     * bind button passes its checks.
     */
    private AccountJid account;
    private String phone, user;
    private EditText account_phone, account_password;
    private ToggleButton togglePwd;
    private Button bind_button;
    private TextView service_agreement, service_privacy;
    private LinearLayout ll_root;
    private ImageView error_phone;

    /**
     * Receives messages only while registered, from the onCreate registration until the onDestroy
     * removal. Returning false leaves the message unconsumed, so the Handler's own handleMessage
     * still runs afterwards.
     */
    Handler bindHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 44: phone binding finished, close this screen
            if (msg.what == 44) {
                finish();
            }
            return false;
        }
    });


    /**
     * Adds no extras, so a screen started this way has null user, phone and account, and the phone
     * field is not prefilled.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.service_agreement:
                startActivity(new Intent(this, WebViewActivity.class));
                break;
            // Differs from the agreement link only by the SINGLE_TOP flag and the web_view_key
            // extra, which WebViewActivity reads to choose what to show.
            case R.id.service_privacy:
                startActivity(new Intent(this, WebViewActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("web_view_key", 5));
                break;
            case R.id.error_phone:
                account_phone.setText("");
                break;
            case R.id.error_password:
                account_password.setText("");
                break;
            // Checks run in a fixed order and stop at the first failure, each with its own toast:
            // empty phone, phone not accepted by StringUtils.isMobile, empty password, then
            // length. Only the phone is trimmed, so spaces in the password count toward its
            // length.
            case R.id.bind_button:
                String pass = account_password.getText().toString();
                String userText = account_phone.getText().toString().trim();
                if (userText == null || userText.isEmpty()) {
                    ToastUtils.showLong(this, getString(R.string.phone_email_null));
                    return;
                }
                if (!StringUtils.isMobile(userText)) {
                    ToastUtils.showLong(this, getString(R.string.phone_regular));
                    return;
                }
                if (pass == null || pass.isEmpty()) {
                    ToastUtils.showLong(this, getString(R.string.paddword_null));
                    return;
                }
                // Accepts lengths 6 to 19 only: "12345" (5) is rejected, "123456" (6) passes, and
                // a 20-character password is rejected.
                if (pass.length() <= 5 || pass.length() >= 20) {
                    ToastUtils.showLong(this, getString(R.string.paddword_length));
                    return;
                }
                // The "action" value "bindPhone" tells ValidateCodeActivity which flow it serves.
                // The user and account values are the ones this screen received and may be null.
                startActivity(new Intent(this, ValidateCodeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", "bindPhone")
                        .putExtra("phone", userText)
                        .putExtra("pass", pass)
                        .putExtra("userjid_key", user)
                        .putExtra("accountjid_key", (Parcelable) account));
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        LogManager.d(LOG_TAG, "onCreate");

        ll_root = findViewById(R.id.ll_root);
        // The same keys are reused when forwarding, so ValidateCodeActivity sees the values under
        // the names this screen received them by.
        user = getIntent().getStringExtra("userjid_key");
        phone = getIntent().getStringExtra("phone_key");
        account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.login_back);
        // Must precede any chance of a completion message; without it, message 44 would never
        // reach bindHandler and the screen would stay open.
        BaseHandleMessage.getInstance().addBaseHandleMessage(bindHandler);
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setToolbarAndStatusBarColor(Color.parseColor("#ffffff"), Color.parseColor("#bbbbbb"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bind_button = findViewById(R.id.bind_button);
        service_agreement = findViewById(R.id.service_agreement);
        service_privacy = findViewById(R.id.service_privacy);
        bind_button.setOnClickListener(this);
        service_agreement.setOnClickListener(this);
        service_privacy.setOnClickListener(this);


        account_phone = findViewById(R.id.account_phone);
        account_password = findViewById(R.id.account_password);
        error_phone = findViewById(R.id.error_phone);
        error_phone.setOnClickListener(this);
        // Prefills the field only when a non-empty phone was passed in. The watcher is attached
        // afterward in editTextChangeListener, so error_phone keeps its layout visibility for a
        // prefilled number.
        if (phone != null && !phone.isEmpty())
            account_phone.setText(phone);

// 切换密码可见性
        togglePwd = findViewById(R.id.togglePwd);
        // Checked shows the password as plain text at full opacity; unchecked masks it and dims
        // the toggle to 0.4. The listener fires only on later changes, so the initial look comes
        // from the layout.
        togglePwd.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            account_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                            togglePwd.setAlpha(1.0f);
                        } else {
                            account_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                            togglePwd.setAlpha(0.4f);
                        }
                    }
                });
        editTextChangeListener();

        ll_root.setBackgroundResource(com.jalmenix.web.R.color.white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that no completion message reaches a
        // destroyed screen.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(bindHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the phone watcher acts; the password watcher's callbacks are empty.
     */
    private void editTextChangeListener() {
        account_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "1" makes the clear icon VISIBLE; deleting back to "" sets it to GONE, so
                // the view leaves the layout.
                if (s.toString() != null && s.toString().length() > 0) { //这里把删除按钮显示出来
                    error_phone.setVisibility(View.VISIBLE);
                } else { //这里把删除按钮隐藏
                    error_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        account_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
