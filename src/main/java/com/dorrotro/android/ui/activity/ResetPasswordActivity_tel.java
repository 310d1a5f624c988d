/*
 * Implements a screen that resets an account password through a phone verification code: the user
 * enters a phone number, requests a code, then submits the code with a new password typed twice.
 * Requesting a code stores the send time in shared preferences and starts a 60-second countdown on
 * the code button, driven by the run Runnable posted on handler. countDownTime reads that stored
 * time back in onCreate, so a recreated screen resumes the remaining seconds. Both network replies
 * are decoded with DesBase64.DecodeString_ver1 and parsed as JSON whose "result" equals 1 on
 * success. A successful reset opens LoginHomeActivity and finishes this screen.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能：通过手机验证码重置密码的界面
 */
public class ResetPasswordActivity_tel extends ManagedActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private static final String LOG_TAG = ResetPasswordActivity_tel.class.getSimpleName();
    public static final String COME_FROM = "come_from";
    private int come_from = 0;// 为1时预填传过来的用户名和手机号
    public static final String TEL_CODE = "tel_code";
    private String title;
    private String user_name; // 修改密码传过来的用户名
    private String tel_code; // 修改密码传过来的手机号
    private EditText account_user_name, account_phone, account_code, account_password, account_again_password;
    private ImageView error_user, error_password, error_again_password;
    private ImageView line_user, line_phone, line_code, line_password, line_again_password;
    private Button reset_button, code_button_phone;
    private RelativeLayout layout_user_name;
    /**
     * Countdown state shared by onClick, countDownTime and run: 60 means idle and a code may be
     * requested; any other value means seconds still left, and run puts it back to 60 when it
     * reaches 0.
     */
    private int count = 60;
    /**
     * Created in countDownTime at the end of onCreate; getCode, run and onDestroy all post to or
     * clear this same instance.
     */
    private Handler handler;
    /**
     * Preference key under which getCode saves the send time as a decimal string of milliseconds,
     * which countDownTime parses back with Long.parseLong.
     */
    private final String COUNTDOWN_TIME = "reset_countdown_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_tel);
        // The title comes from the "reset_password" extra and is compared later with the
        // modify_password string to decide whether the user-name row is shown.
        title = getIntent().getStringExtra("reset_password");
        tel_code = getIntent().getStringExtra(TEL_CODE);
        come_from = getIntent().getIntExtra(COME_FROM, 0);
        user_name = getIntent().getStringExtra("userjid_key");

        Toolbar upBar = findViewById(R.id.toolbar_default);
        upBar.setNavigationIcon(R.drawable.nav_back);
        if (title != null) {
            upBar.setTitle(title);
        }
        BarPainter barPainter = new BarPainter(this, upBar);
        barPainter.setDefaultColor();
        // Back navigation opens the login home screen and finishes, instead of only returning to
        // whatever screen started this one.
        upBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginHomeActivity.createIntent(ResetPasswordActivity_tel.this));
                finish();
            }
        });

        reset_button = findViewById(R.id.reset_button);
        code_button_phone = findViewById(R.id.code_button_phone);
        reset_button.setOnClickListener(this);
        code_button_phone.setOnClickListener(this);

        account_user_name = findViewById(R.id.account_user_name);
        account_phone = findViewById(R.id.account_phone);
        account_code = findViewById(R.id.account_code);
        account_password = findViewById(R.id.account_password);
        account_again_password = findViewById(R.id.account_again_password);
        account_user_name.setOnFocusChangeListener(this);
        account_phone.setOnFocusChangeListener(this);
        account_code.setOnFocusChangeListener(this);
        account_password.setOnFocusChangeListener(this);
        account_again_password.setOnFocusChangeListener(this);
        // The watchers registered here toggle the error_* icons, which are looked up just below;
        // this is safe because the pre-filled setText calls that fire the watchers run only after
        // those icons are assigned.
        editTextChangeListener();

        error_user = findViewById(R.id.error_user);
        error_password = findViewById(R.id.error_password);
        error_again_password = findViewById(R.id.error_again_password);
        error_user.setOnClickListener(this);
        error_password.setOnClickListener(this);
        error_again_password.setOnClickListener(this);

        line_user = findViewById(R.id.line_user);
        line_phone = findViewById(R.id.line_phone);
        line_code = findViewById(R.id.line_code);
        line_password = findViewById(R.id.line_password);
        line_again_password = findViewById(R.id.line_again_password);
        layout_user_name = findViewById(R.id.layout_user_name);

        // Pre-fill happens only when come_from is exactly 1 and the extra is present; for example,
        // come_from 0 with a user name supplied leaves the field empty.
        if (user_name != null && come_from == 1) {
            account_user_name.setText(user_name);
        }

        if (tel_code != null && come_from == 1) {
            account_phone.setText(tel_code);
            // A phone number passed in with come_from 1 is locked, so the code and the reset both
            // go to that number.
            account_phone.setEnabled(false);
        }

        // 如果是修改密码
        if (title != null && title.equals(getResources().getString(R.string.modify_password))) {
            layout_user_name.setVisibility(View.GONE);
            line_user.setVisibility(View.GONE);
        }

        // Runs last so the button and handler exist before a resumed countdown posts its first
        // tick.
        this.countDownTime();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, the login home screen is also
        // started.
        super.onBackPressed();
        startActivity(LoginHomeActivity.createIntent(ResetPasswordActivity_tel.this));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 编辑框的监听
     */
    private void editTextChangeListener() {

        // Each watcher shows its field's error icon while the field has text; onClick turns those
        // icons into clear buttons that empty the field.
        account_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    error_user.setVisibility(View.VISIBLE);
                } else {
                    error_user.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        account_phone.addTextChangedListener(new TextWatcher() {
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

        account_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    error_password.setVisibility(View.VISIBLE);
                } else {
                    error_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        account_again_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    error_again_password.setVisibility(View.VISIBLE);
                } else {
                    error_again_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * 焦点的监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors focus onto the matching underline's selected state, so each underline is
        // selected exactly while its field has focus.
        switch (v.getId()) {
            case R.id.account_user_name:
                if (hasFocus) {
                    line_user.setSelected(true);
                } else {
                    line_user.setSelected(false);
                }
                break;

            case R.id.account_phone:
                if (hasFocus) {
                    line_phone.setSelected(true);
                } else {
                    line_phone.setSelected(false);
                }
                break;
            case R.id.account_code:
                if (hasFocus) {
                    line_code.setSelected(true);
                } else {
                    line_code.setSelected(false);
                }
                break;
            case R.id.account_password:
                if (hasFocus) {
                    line_password.setSelected(true);
                } else {
                    line_password.setSelected(false);
                }
                break;
            case R.id.account_again_password:
                if (hasFocus) {
                    line_again_password.setSelected(true);
                } else {
                    line_again_password.setSelected(false);
                }
                break;

        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_user: //清空用户名
                account_user_name.setText("");
                break;
            case R.id.error_phone: //清空手机号
                account_phone.setText("");
                break;
            case R.id.error_password: //清空密码
                account_password.setText("");
                break;
            case R.id.error_again_password: //清空再次密码
                account_again_password.setText("");
                break;

            case R.id.reset_button:
                resetPassWord();
                break;

            case R.id.code_button_phone:
                // A countdown is running whenever count is not 60, so the tap is ignored and no
                // second code is requested.
                if (count != 60) {
                    return;
                }
                getCode();
                break;
        }
    }

    /**
     * Works out elapsed whole seconds with integer division; for example, a code sent 15,400 ms
     * ago gives s = 15 and count = 45, and the button then counts down from 45.
     */
    private void countDownTime() {
        handler = new Handler();

        long currentTime = System.currentTimeMillis();
        String time = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME, null);
        if (time != null) {
            Long s = (currentTime - Long.parseLong(time)) / 1000;
            // If s is 0 (under one second) or above 60, nothing resumes and count stays 60; s = 60
            // gives count 0, so no tick is posted.
            if (60 >= s && s > 0) {
                count = (int) (60 - s);
                LogManager.d(LOG_TAG, "onCreate s " + s + "，count " + count);
                if (count > 0) {
                    handler.postDelayed(run, 0);
                }
            }
        }

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Requires a non-empty trimmed phone that passes StringUtils.isMobile; otherwise the user
        // sees a toast and nothing is sent or stored.
        final String phone = account_phone.getText().toString().trim();
        String url;
        String password = account_password.getText().toString();
        if (phone != null && !phone.isEmpty()) {
            if (!StringUtils.isMobile(phone)) {
                ToastUtils.showLong(ResetPasswordActivity_tel.this, getString(R.string.phone_regular));
                return;
            }
            // The timestamp is saved and the countdown started before the request goes out, so the
            // button stays locked for 60 seconds whether or not the send succeeds.
            SharedPrefsStrListUtil.putStringValue(this, COUNTDOWN_TIME, System.currentTimeMillis() + "");
            handler.postDelayed(run, 0);

            url = "http://sms.example:2018/?action=send_code&out_format=json&tel=" + phone + "&xtype=2";
            LogManager.d(LOG_TAG, "getCode url: " + url);
            // Both callback paths post their toast through Application.runOnUiThread, so the views
            // are touched only from the UI thread.
            HttpUtils.okHttpClient(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogManager.d(LOG_TAG, "getCode onFailure e: " + e);
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(ResetPasswordActivity_tel.this, getResources().getString(R.string.code_fail));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read to a String before posting, so the UI Runnable handles only
                    // that String and not the Response.
                    final String body = response.body().string();
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = body;
                                LogManager.d(LOG_TAG, "getCode result: " + result);
                                // The reply is decoded with the phone number as the key; a decode
                                // error, invalid JSON or a missing "result" field lands in the
                                // catch block and shows code_fail.
                                result = DesBase64.DecodeString_ver1(result, phone);
                                JSONObject json = new JSONObject(result);
                                LogManager.d(LOG_TAG, "getCode json: " + json);
                                int status = json.getInt("result");
                                if (status == 1) {
                                    ToastUtils.showLong(ResetPasswordActivity_tel.this, R.string.code_send);
                                } else {
                                    ToastUtils.showLong(ResetPasswordActivity_tel.this, R.string.code_fail);
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(ResetPasswordActivity_tel.this, getResources().getString(R.string.code_fail));
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } else {
            ToastUtils.showLong(ResetPasswordActivity_tel.this, getString(R.string.phone_email_null));
        }
    }

    /**
     * 对URL参数进行编码
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassWord() {
        // Checks run in this order and stop at the first failure: both passwords present, password
        // length, passwords equal, phone present. The code field itself is not checked before
        // sending.
        final String phone = account_phone.getText().toString().trim();
        final String code = account_code.getText().toString();
        final String password = account_password.getText().toString();
        final String againPassword = account_again_password.getText().toString();

        // 判断是否空
        if (password == null || againPassword == null || password.isEmpty() || againPassword.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));
            return;
        }

        // 判断密码长度是否合法
        if (password.length() <= 5 || password.length() >= 20) {
            ToastUtils.showLong(ResetPasswordActivity_tel.this, getString(R.string.paddword_length));
            return;
        }

        // 判断两个密码是否相同
        if (!password.isEmpty() && !againPassword.isEmpty()) {
            // equals compares case-sensitively, so "Secret1" and "secret1" count as different.
            if (!password.equals(againPassword)) {
                ToastUtils.showLong(ResetPasswordActivity_tel.this, getString(R.string.paddword_no_equals));
                return;
            }
        }

        if (phone == null || phone.isEmpty()) {
            ToastUtils.showLong(ResetPasswordActivity_tel.this, getString(R.string.phone_email_null));
            return;
        }

        // The password, phone and code are encoded so that characters such as & or + inside them
        // cannot split or change the query.
        StringBuilder url = new StringBuilder("https://accounts.example:2020/?action=activephone&out_format=json&im_user_pass=");
        url.append(encodeParam(password)).append("&tel=").append(encodeParam(phone)).append("&active_code=").append(encodeParam(code));
        // 日志中不输出密码
        LogManager.d(LOG_TAG, "resetPassWord tel: " + phone);
        HttpUtils.okHttpClient(url.toString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no toast is shown and the screen stays open.
                LogManager.d(LOG_TAG, "resetPassWord onFailure e: " + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = body;
                            LogManager.d(LOG_TAG, "resetPassWord result: " + result);
                            // This reply is decoded with the new password as the key, unlike the
                            // code request, which uses the phone number.
                            result = DesBase64.DecodeString_ver1(result, password); // 解密
                            JSONObject json = new JSONObject(result);
                            LogManager.d(LOG_TAG, "resetPassWord json: " + json);
                            int status = json.getInt("result");
                            // Only a result of 1 counts as success, which shows a toast, opens the
                            // login home screen and finishes this one; any other value, or any
                            // parse error, shows reset_fail and keeps the form.
                            if (status == 1) {
                                ToastUtils.showLong(ResetPasswordActivity_tel.this, getResources().getString(R.string.reset_success));
                                startActivity(LoginHomeActivity.createIntent(ResetPasswordActivity_tel.this));
                                finish();
                            } else {
                                ToastUtils.showLong(ResetPasswordActivity_tel.this, R.string.reset_fail);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(ResetPasswordActivity_tel.this, R.string.reset_fail);
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

    }

    /**
     * Each tick shows count on the button, decrements it and reposts itself one second later. For
     * example, starting from 3 it shows 3, 2 and 1 a second apart, and on the next tick it
     * restores the get_code label and resets count to 60, which allows a new request.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The tick does nothing when the button is missing, and in that case it is not
            // reposted.
            if (code_button_phone != null) {
                if (count > 0) {
                    code_button_phone.setText(count + "");
                    count--;
                    handler.postDelayed(run, 1000);
                } else {
                    code_button_phone.setText(R.string.get_code);
                    count = 60;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so run no longer updates the button after the screen is gone;
        // the saved timestamp still lets a new instance resume.
        handler.removeCallbacks(run);
    }

    /**
     * Returns an intent with no extras; a caller that wants the fields pre-filled must add
     * COME_FROM set to 1, TEL_CODE and "userjid_key", and "reset_password" to set the title.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ResetPasswordActivity_tel.class);
    }
}
