/*
 * Registration screen that collects a nickname, a phone number, a verification code and a
 * password, and either asks the server to send a verification code or submits the registration. A
 * code request saves its send time in shared preferences and starts a 60-second countdown on the
 * code button; onCreate resumes that countdown from the saved time after the screen is recreated.
 * The register button only opens ValidateCodeActivity, and register() runs when the handler
 * registered with BaseHandleMessage receives message code 47. A successful registration stores
 * local values and passes the returned user name to doLogin, which adds the account and closes the
 * screen.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.bean.PhoneUserBean;
import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.NetworkManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.dialog.LoadingDialog;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;
import com.jalmenix.play.util.AndroidDevices;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterActivity_old extends ManagedActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String LOG_TAG = "RegisterActivity_old";
    private Button register_button;
    /**
     * Despite their names, these icons act as clear buttons: each is shown while its field has
     * text, and tapping it empties that field.
     */
    private ImageView error_user, error_phone, error_password, error_again_password;
    private TextView service_agreement;
    private EditText account_user_name, account_phone, account_code, account_password;
    private ImageView line_user, line_phone, line_code, line_password,line_again_password;
    private RelativeLayout layout_phone, layout_code;
    /**
     * Read from the "thirdparty_from" extra and -1 when absent; the value 4, together with a
     * non-null umcBean, switches the screen to the form without phone and code fields.
     */
    private int reqister_from;
    private UmcPhoneBean umcBean;
    private LoadingDialog dialog;
    private Button code_button_phone;
    /**
     * Seconds left on the code-button countdown; 60 means no countdown is running, and onClick
     * uses exactly that value to allow a new code request.
     */
    private int count = 60;
    /**
     * Created only in countDownTime, which onCreate calls only outside the value-4 branch; codeRun
     * and getCode both post through it.
     */
    private Handler codeHandler;
    /**
     * Preferences key under which getCode stores the send time in milliseconds, as a decimal
     * string.
     */
    private final String COUNTDOWN_TIME = "countDown_time";


    private void ValidateCode() {
        // SINGLE_TOP reuses ValidateCodeActivity if it is already on top instead of stacking a
        // second copy; the "old_register" action travels with the intent.
        Intent intent = new Intent(this, ValidateCodeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("action", "old_register");
        startActivity(intent);
    }

    /**
     * Resumes a countdown begun before the screen was recreated, using whole seconds elapsed since
     * the stored send time. Example: a code sent 25 s ago gives s = 25, so count = 35 and codeRun
     * starts at once showing 35. Under one second (s = 0) or more than 60 s, count stays at 60 and
     * nothing is posted.
     */
    private void countDownTime() {
        codeHandler = new Handler();
        long currentTime = System.currentTimeMillis();
        String time = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME, null);
        if (time != null) {
            // The stored value must be a millisecond timestamp in the form getCode writes;
            // parseLong throws on any other text.
            Long s = (currentTime - Long.parseLong(time)) / 1000;
            if (0 < s && s <= 60) {
                count = (int) (60 - s);
                LogManager.d(LOG_TAG, "onCreate s " + s + "，count " + count);
                if (count > 0) {
                    codeHandler.postDelayed(codeRun, 0);
                }
            }

        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity_old.class);

    }

    /**
     * Registered with BaseHandleMessage in onCreate and removed in onDestroy, so message 47 starts
     * register() only while this screen exists. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 47) {
                register();
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_old);
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        // Both extras must be read before the views are set up, because the branch at the end of
        // onCreate decides which fields are shown.
        reqister_from = getIntent().getIntExtra("thirdparty_from", -1);
        umcBean = (UmcPhoneBean) getIntent().getSerializableExtra("thirdparty_bean");
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setTitle(R.string.register);
        BarPainter mBarPainter = new BarPainter(this, toolbar);
        mBarPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation reopens the login home screen and closes this one instead of
                // simply popping the stack; onBackPressed does the same.
                startActivity(LoginHomeActivity.createIntent(RegisterActivity_old.this));
                finish();
            }
        });
        register_button = findViewById(R.id.register_button);
        code_button_phone = findViewById(R.id.code_button_phone);
        service_agreement = findViewById(R.id.service_agreement);
        register_button.setOnClickListener(this);
        code_button_phone.setOnClickListener(this);
        service_agreement.setOnClickListener(this);
        account_user_name = findViewById(R.id.account_user_name);
        account_phone = findViewById(R.id.account_phone);
        account_code = findViewById(R.id.account_code);
        account_password = findViewById(R.id.account_password);
        account_user_name.setOnFocusChangeListener(this);
        account_phone.setOnFocusChangeListener(this);
        account_code.setOnFocusChangeListener(this);
        account_password.setOnFocusChangeListener(this);
        editTextChangeListener();
        error_user = findViewById(R.id.error_user);
        error_phone = findViewById(R.id.error_phone);
        error_password = findViewById(R.id.error_password);
        error_again_password = findViewById(R.id.error_again_password);
        error_user.setOnClickListener(this);
        error_phone.setOnClickListener(this);
        error_password.setOnClickListener(this);
        error_again_password.setOnClickListener(this);
        line_user = findViewById(R.id.line_user);
        line_phone = findViewById(R.id.line_phone);
        line_code = findViewById(R.id.line_code);
        line_password = findViewById(R.id.line_password);
        line_again_password = findViewById(R.id.line_again_password);
        layout_phone = findViewById(R.id.layout_phone);
        layout_code = findViewById(R.id.layout_code);
        // When the bean was passed with the value-4 flag, the phone number is prefilled from it
        // and the phone and code rows are hidden, so the user never sees the prefilled number. The
        // countdown is not resumed on this path.
        if (reqister_from == 4 && umcBean != null) {
            LogManager.d(LOG_TAG, "umcBean " + umcBean.toString());
            account_phone.setText(umcBean.getMsisdn());
            layout_phone.setVisibility(View.GONE);
            layout_code.setVisibility(View.GONE);
            line_phone.setVisibility(View.GONE);
            line_code.setVisibility(View.GONE);
            error_phone.setVisibility(View.GONE);
        } else {
         countDownTime();
        }
    }

    /**
     * Shows the remaining seconds on the code button, decrements, and reposts itself every 1000
     * ms. When count reaches 0 it restores the button label and resets count to 60, which unlocks
     * the button in onClick.
     */
    Runnable codeRun = new Runnable() {
        @Override
        public void run() {
            // Guards against running before onCreate has bound the button.
            if (code_button_phone == null){
                return;
            }
            if (count > 0) {
                code_button_phone.setText("" + count);
                count--;
                codeHandler.postDelayed(codeRun, 1000);

            } else {
                code_button_phone.setText(R.string.get_code);
                count = 60;

            }
        }
    };

    private void dialogShow() {
        // A new dialog is created on every call, and dialogDismiss closes only the one most
        // recently created.
        dialog = new LoadingDialog(this);
        dialog.show();
    }

    private void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void editTextChangeListener() {
        account_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A text length above zero shows the matching clear icon, and zero hides it. The
                // watchers cover only the name, phone and password fields, not the code field.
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


    }

    /**
     * Validates the fields in a fixed order and stops at the first failure with a toast, builds
     * the request URL, and sends it asynchronously. The response is decoded with a key that
     * depends on the registration path.
     */
    private void register() {
        // Name and phone are trimmed, but the code and password are used exactly as typed.
        final String userName = account_user_name.getText().toString().trim();
        final String Phone = account_phone.getText().toString().trim();
        String Phone_code = account_code.getText().toString();
        final String Password = account_password.getText().toString();


        if (userName == null || userName.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.nickname_null));
            return;
        }
        if (!StringUtils.specialCharacters(userName)) {
            ToastUtils.showLong(this, getString(R.string.special));
            return;
        } else if (StringUtils.isPureDigital(userName)) {
            ToastUtils.showLong(this, getString(R.string.no_Pure_digital));
            return;
        } else if (Password == null || Password.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));
            return;
        } else if (Password.length() <= 5 || Password.length() >= 20) {
            ToastUtils.showLong(this, getString(R.string.paddword_length));
            return;
        } else if (Phone == null || Phone.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.phone_email_null));
            return;
        }
        // The name is URL-encoded and the password is Uri-encoded before being placed in the query
        // string. The phone and code are appended without encoding.
        final String e_name1 = StringUtils.toURLEncoded(userName);
        String url = "https://reg.service.example:2020/?action=add&out_format=json&xf_name=" +
                e_name1 + "&im_user_pass=" + Uri.encode(Password) + "&tel=" + Phone + "&active_code=" + Phone_code;
        // Key passed to DesBase64.DecodeString_ver1 for the response: the bean's unique id on the
        // value-4 path, otherwise the typed phone number.
        final String decode_phone;

        if (reqister_from == 4 && umcBean != null) {
            decode_phone = umcBean.getUniqueId();
            // This form replaces the first URL entirely. It sends phone_id and openid from the
            // bean and leaves out the active_code parameter.
            url = "https://reg.service.example:2020/?action=add&out_format=json&phone_id=" +
                    umcBean.getUniqueId() + "&openid=" + umcBean.getOpenid() + "&tel=" + Phone + "&xf_name=" +
                    e_name1 + "&im_user_pass=" + Uri.encode(Password);

        } else {
            decode_phone = Phone;
        }

        dialogShow();
        // The device id is appended after the branch, so both URL forms carry it when it is
        // non-null.
        String andId = AndroidDevices.getDeviceId();
        if (andId != null) {
            url = url + "&deviceid=" + andId;
        }
        HttpUtils.okHttpClient(url, new Callback() {
            @Override


            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "register onFailure e: ", e);
                // OkHttp calls back off the main thread, so the dialog and toast are handled on
                // the UI thread through Application.
                Application.getInstance().runOnUiThread(() -> {
                    dialogDismiss();
                    ToastUtils.showLong(RegisterActivity_old.this, R.string.register_fail);
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread, and only the resulting string is
                // handed to the UI thread.
                final String result = response.body().string();

                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG, "register result: " + result);
                            //解密
                            String strJson = DesBase64.DecodeString_ver1(result, decode_phone);
                            LogManager.d(LOG_TAG, "register strJson: " + strJson);
                            // Any decode or JSON failure, including a missing "result", "regedit"
                            // or "user_name" key, ends in the catch block below with the generic
                            // failure toast.
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(LOG_TAG, "register json: " + json.toString());
                            if (json.getInt("result") == 1) {
                                // With "result" equal to 1, a "regedit" value of 1 stops the flow
                                // with the already-registered toast.
                                if (json.getInt("regedit") == 1) {
                                    // 用户名已经存在
                                    ToastUtils.showLong(RegisterActivity_old.this, R.string.isregister);
                                    dialogDismiss();
                                    return;
                                }
                                // On success the dialog stays open; doLogin finishes the activity,
                                // and onDestroy then dismisses it.
                                PhoneUserBean phoneUserBean = new PhoneUserBean(userName);
                                boolean bool = SharedPrefsStrListUtil.putObjectToShare(RegisterActivity_old.this, phoneUserBean, "thirdparty_bean");
                                LogManager.d(LOG_TAG, "register bool: " + bool);
                                String user_name = json.getString("user_name");
                                SharedPrefsStrListUtil.putStringValue(RegisterActivity_old.this,"simplify_user_name",Phone);
                                // Logs in with the name returned by the server, which may differ
                                // from the typed nickname, and with the typed password.
                                doLogin(user_name, Password);// 注册成功后登录
                            } else {
                                dialogDismiss();
                                ToastUtils.showLong(RegisterActivity_old.this, R.string.register_fail);
                            }
                        } catch (Exception e) {
                            dialogDismiss();
                            ToastUtils.showLong(RegisterActivity_old.this, R.string.register_fail);
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }


    /**
     * Builds an account address from the user name and a fixed domain and stores the password and
     * a "thirdparty_from" value of 5 in preferences. It then adds the account through
     * AccountManager and finishes the screen. The flag is cleared before the account is added. If
     * a NetworkException is thrown, the screen stays open, the dialog is closed and the error goes
     * to Application.onError.
     */
    public void doLogin(String user, String password) {
        //注册成功后登录
        String email = user + "@" + "connect.service.example";
        try {
            ContactListActivity.is_RestupdateRecentChats=false;
            SharedPrefsStrListUtil.putStringValue(this, "user_password", password);
            SharedPrefsStrListUtil.putIntValue(this, "thirdparty_from", 5);
            AccountManager.getInstance().addAccount(email, password, false, true, false, false);
            finish();
        } catch (NetworkException e) {
            dialogDismiss();
            Application.getInstance().onError(e);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(LoginHomeActivity.createIntent(this));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open loading dialog before the window goes away, and unregisters the
        // handler so a later message 47 no longer calls register() on this destroyed screen.
        dialogDismiss();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_button:
                // The network check happens here before the validation screen opens; register()
                // itself does not repeat it.
                if (!NetworkManager.isNetworkAvailable()) {
                    ToastUtils.showLong(this, getResources().getString(R.string.no_network_connection));
                    return;
                }
                ValidateCode();
                break;
            case R.id.code_button_phone:
                // Ignores taps while a countdown is running, that is, whenever count is not
                // exactly 60.
                if (count != 60) {
                    return;
                }
                getCode();
                break;
            // This case fires only if some view with this id is given this listener; onCreate does
            // not attach it to any view.
            case R.id.service_privacy:
                Intent intent = new Intent(this, WebViewActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("web_view_key", 5);
                startActivity(intent);
                break;
            case R.id.service_agreement:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                startActivity(intent1);
                break;

            // Clearing the text makes the field's watcher hide the icon again.
            case R.id.error_user:
                account_user_name.setText("");
                break;
            case R.id.error_phone:
                account_phone.setText("");
                break;
            case R.id.error_password:
                account_password.setText("");
                break;

        }
    }

    /**
     * Runs the same name checks as register(), requires the phone to pass StringUtils.isMobile,
     * and does not require a password. Once the checks pass, the countdown starts immediately,
     * whether or not the request succeeds.
     */
    private void getCode() {
        String username = account_user_name.getText().toString().trim();
        String phono = account_phone.getText().toString().trim();
        String passwordText = account_password.getText().toString();
        if (username == null || username.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.nickname_null));
            return;
        }
        //特殊字符判断
        if (!StringUtils.specialCharacters(username)) {
            ToastUtils.showLong(this, getString(R.string.special));
            return;
        }
        if (StringUtils.isPureDigital(username)) {
            ToastUtils.showLong(this, getString(R.string.no_Pure_digital));
            return;
        } else if (phono == null || phono.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.phone_email_null));
            return;
        } else {
            if (!StringUtils.isMobile(phono)) {
                ToastUtils.showLong(this, getString(R.string.phone_regular));
                return;
            }
            if (passwordText == null) {
                passwordText = "";
            }
            // Saved before the request is sent so that a recreated screen can resume the countdown
            // through countDownTime.
            SharedPrefsStrListUtil.putStringValue(this, COUNTDOWN_TIME, System.currentTimeMillis() + "");
            final String e_name1 = StringUtils.toURLEncoded(username);
            // Requires codeHandler from countDownTime; posting with no delay shows 60 at once.
            codeHandler.postDelayed(codeRun, 0);
            final String url = "http://node.service.example:2018/?action=send_code&out_format=json&user_name="
                    + e_name1 + "&im_user_pass=" + Uri.encode(passwordText) + "&tel=" + phono + "&xtype=" + 3;
            LogManager.d(LOG_TAG, "getCode user_name: " + e_name1 + ", tel: " + phono);
            //请求 Server 发送验证码
            HttpUtils.okHttpClient(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String result = response.body().string();
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This response is decoded with the typed phone number as the key,
                                // because this request has no bean path.
                                String strJson = DesBase64.DecodeString_ver1(result, phono);
                                JSONObject json = new JSONObject(strJson);
                                LogManager.d(LOG_TAG, "getCode  result " + result);
                                LogManager.d(LOG_TAG, "getCode  json " + json);
                                // A "result" other than 1 shows the registration-failure string,
                                // and a decode or parse error shows the code-failure string.
                                if (json.getInt("result") == 1) {
                                    ToastUtils.showLong(RegisterActivity_old.this, R.string.code_send);
                                } else {
                                    ToastUtils.showLong(RegisterActivity_old.this, RegisterActivity_old.this.getResources().getString(R.string.register_fail));
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(RegisterActivity_old.this, RegisterActivity_old.this.getResources().getString((R.string.code_fail)));
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Focus监听
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // Marks the underline image of the focused field as selected and clears it when focus
        // leaves, so the layout can style the active field. The account_again_password case takes
        // effect only if some view with that id is given this listener.
        switch (view.getId()) {
            case R.id.account_user_name:

                if (b) {
                    line_user.setSelected(true);
                } else {
                    line_user.setSelected(false);
                }
                break;
            case R.id.account_phone:
                if (b) {
                    line_phone.setSelected(true);
                } else {
                    line_phone.setSelected(false);
                }
                break;
            case R.id.account_code:
                if (b) {
                    line_code.setSelected(true);
                } else {
                    line_code.setSelected(false);
                }
                break;
            case R.id.account_password:
                if (b) {
                    line_password.setSelected(true);
                } else {
                    line_password.setSelected(false);
                }
                break;
            case R.id.account_again_password:
                if (b) {
                    line_again_password.setSelected(true);
                } else {
                    line_again_password.setSelected(false);
                }
                break;

        }
    }

}
