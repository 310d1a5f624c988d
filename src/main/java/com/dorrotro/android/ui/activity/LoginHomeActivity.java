package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;
import com.renraro.auth.AuthConstants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Log in with a phone number or a user name and the password; from here the register and reset
 * flows start. Started by the SDK screens with auth_login_key (then it only closes after login)
 * and auth_login_switch (log in with another account in place of the current one).
 */
public class LoginHomeActivity extends ManagedActivity implements View.OnClickListener {
    /**
     * The name and pass fields hold the trimmed input from the last checkInput call. login() and
     * the register intent read them.
     */
    private static final String TAG = "LoginHomeActivity";
    private EditText account_user_name, account_password, account_nick;
    private String name, pass;
    private boolean authLogin, authSwitch, captchaStarted;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginHomeActivity.class);
    }

    // Message 49: the captcha for "loginuser" passed; 43: the register started here logged in.
    // Only the screen that started the captcha acts on them.
    Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The flag is cleared before acting, so a repeated 49 or 43 cannot log in twice.
            if ((msg.what == 49 || msg.what == 43) && captchaStarted) {
                captchaStarted = false;
                if (msg.what == 49) {
                    login();
                } else {
                    loggedIn();
                }
            }
            // Returning false passes the message on to Handler.handleMessage as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_home);
        authLogin = getIntent().getBooleanExtra(AuthConstants.AUTH_LOGIN_KEY, false);
        authSwitch = getIntent().getBooleanExtra(AuthConstants.AUTH_LOGIN_SWITCH, false);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        new BarPainter(this, toolbar).setToolbarAndStatusBarColor(Color.parseColor("#ffffff"), Color.parseColor("#bbbbbb"));
        account_user_name = findViewById(R.id.account_user_name);
        account_password = findViewById(R.id.account_password);
        account_nick = findViewById(R.id.account_nick);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        // Removed again in onDestroy; the two calls must stay paired.
        BaseHandleMessage.getInstance().addBaseHandleMessage(loginHandler);
    }

    // A captcha left without passing is forgotten; one that passed has sent 49 before it closed.
    @Override
    protected void onResume() {
        super.onResume();
        captchaStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(loginHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // Logging in checks only the name and the password rules.
                if (checkInput(false)) {
                    captchaStarted = true;
                    // login() runs only when this captcha reports 49 back to loginHandler.
                    startActivity(new Intent(this, ValidateCodeActivity.class).putExtra("action", "loginuser"));
                }
                break;
            case R.id.register_button:
                // Registering also needs a mobile number and a nickname.
                if (checkInput(true)) {
                    captchaStarted = true;
                    // SINGLE_TOP reuses a ValidateCodeActivity already on top instead of stacking
                    // a second one.
                    startActivity(new Intent(this, ValidateCodeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("action", "register")
                            .putExtra("phone", name)
                            .putExtra("pass", pass)
                            .putExtra("nick", account_nick.getText().toString().trim()));
                }
                break;
            case R.id.forget_password:
                startActivity(ResetPasswordActivity.createIntent(this));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and only the first failing rule shows a toast. The name and pass fields
     * are stored even when a check fails.
     */
    private boolean checkInput(boolean register) {
        name = account_user_name.getText().toString().trim();
        pass = account_password.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showLong(this, getString(register ? R.string.phone_email_null : R.string.login_home_name_null));
        } else if (register && !StringUtils.isMobile(name)) {
            ToastUtils.showLong(this, getString(R.string.phone_regular));
        } else if (register && account_nick.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.nickname_null));
        } else if (pass.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));
        } else if (pass.length() <= 5 || pass.length() >= 20) {
            ToastUtils.showLong(this, getString(R.string.paddword_length));
        } else {
            return true;
        }
        return false;
    }

    // The server checks the password and names the user that a phone number or a user name stands for
    private void login() {
        // The same value goes as user_name and as tel, so the server can match either a user name
        // or a phone number.
        String user = StringUtils.subStringStart(name, "@");
        String url = "https://reg.service.example:2020/?action=getuser&out_format=json&user_name=" + user
                + "&im_user_pass=" + HashUtil.hash(pass, "MD5") + "&tel=" + user + "&encryption=1";
        // Both outcomes are posted to the UI thread because toasts, account changes and finish()
        // must run there.
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getuser onFailure ", e);
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread; OkHttp allows it to be read only once.
                String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply is decoded with the typed password as the key. A wrong
                            // password, a bad reply or a result other than 1 all end in
                            // loginFailed().
                            JSONObject json = new JSONObject(DesBase64.DecodeString_ver1(result, pass));
                            if (json.getInt("result") == 1) {
                                // The account uses the user name the server returns, not what was
                                // typed. A phone number login therefore becomes the account's user
                                // name.
                                doLogin(StringUtils.subStringStart(json.getString("user_name"), "@"));
                                return;
                            }
                        } catch (Exception e) {
                            LogManager.d(TAG, "getuser e " + e);
                        }
                        loginFailed();
                    }
                });
            }
        });
    }

    /**
     * Sends 11 with false; doLogin sends 11 with true on success.
     */
    private void loginFailed() {
        ToastUtils.showLong(this, R.string.login_home_failed);
        BaseHandleMessage.getInstance().setHandlerMessage(11, false);
    }

    private void doLogin(String user) {
        try {
            // When switching, every enabled account is removed first, so only the new one remains.
            // The loop walks a copy so the removals cannot disturb it.
            if (authSwitch) {
                for (AccountJid account : new ArrayList<>(AccountManager.getInstance().getEnabledAccounts())) {
                    AccountManager.getInstance().removeAccount(account);
                }
            }
            ContactListActivity.is_RestupdateRecentChats = false;
            // The JID is the returned user name on the app's fixed server domain.
            AccountManager.getInstance().addAccount(user + "@connect.service.example", pass, false, true, false, false);
            SharedPrefsStrListUtil.putStringValue(this, "user_password", pass);
            BaseHandleMessage.getInstance().setHandlerMessage(60, null);
            BaseHandleMessage.getInstance().setHandlerMessage(11, true);
            VerificationSMSActivity.sweepUserState();
        } catch (NetworkException e) {
            Application.getInstance().onError(e);
            BaseHandleMessage.getInstance().setHandlerMessage(11, false);
            return;
        }
        loggedIn();
    }

    private void loggedIn() {
        // When started for SDK login, the screen only closes to return to the caller. Otherwise
        // the contact list opens first.
        if (!authLogin) {
            startActivity(new Intent(this, ContactListActivity.class));
        }
        finish();
    }
}
