/*
 * Lets the signed-in user change their account password: they type the old password and the new
 * one twice. Each field gets a clear icon while it has text and a highlighted underline while it
 * has focus. Pressing the reset button checks the input and sends a single HTTP request to the
 * registration service. The activity reads the response on the UI thread. If the result is 1, it
 * stores the new password in shared preferences, writes it into the matching AccountItem's
 * connection settings through AccountManager, and closes. Otherwise it shows a failure toast.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionSettings;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Is both the click listener for the reset button and clear icons and the focus listener for the
 * three password fields, so one switch on view id dispatches each event.
 */
public class ModifyPasswordActivity extends ManagedActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private final static String LOG_TAG = "ModifyPasswordActivity";
    /**
     * Account id taken from the "userjid_key" extra; modifyPassword uses it to build the user_name
     * query parameter.
     */
    private String user_name;
    private String phone;
    private Button reset_button;
    private String title;
    private EditText account_password;
    private EditText account_again_password;
    private EditText account_old_password;

    private ImageView error_password;
    private ImageView error_old_password;
    private ImageView error_again_password;
    private ImageView line_user;
    private ImageView line_password;
    private ImageView line_again_password;
    private RelativeLayout layout_old_password;

    /**
     * Account whose stored connection settings updatePassword rewrites after a successful change;
     * updatePassword does nothing when this is null.
     */
    private AccountJid account;

    /**
     * Builds a bare intent with no extras, so callers must add "userjid_key" and "accountjid_key"
     * themselves before starting the activity.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ModifyPasswordActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        // All three extras must be read before any click, because modifyPassword and
        // updatePassword read these fields later.
        user_name = getIntent().getStringExtra("userjid_key");
        phone = getIntent().getStringExtra("phone_key");
        account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        BarPainter barPainter = new BarPainter(ModifyPasswordActivity.this, toolbar);
        barPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reset_button = findViewById(R.id.reset_button);
        reset_button.setOnClickListener(this);

        account_old_password = findViewById(R.id.account_old_password);
        account_password = findViewById(R.id.account_password);
        account_again_password = findViewById(R.id.account_again_password);

        account_old_password.setOnFocusChangeListener(this);
        account_password.setOnFocusChangeListener(this);
        account_again_password.setOnFocusChangeListener(this);

        // Attaches the text watchers before the error icons are looked up; this works because the
        // watchers only touch those icon fields when text changes, after onCreate has assigned
        // them.
        editTextChangeListener();

        error_old_password = findViewById(R.id.error_old_password);
        error_password = findViewById(R.id.error_password);
        error_again_password = findViewById(R.id.error_again_password);
        error_old_password.setOnClickListener(this);
        error_password.setOnClickListener(this);
        error_again_password.setOnClickListener(this);

        line_user = findViewById(R.id.line_user);
        line_password = findViewById(R.id.line_password);
        line_again_password = findViewById(R.id.line_again_password);
        layout_old_password = findViewById(R.id.layout_old_password);

        title = getResources().getString(R.string.modify_password);
        if (title != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Attaches one watcher per password field. Each watcher shows that field's clear icon while
     * the text is non-empty and hides it when the text becomes empty. Clearing a field from its
     * icon therefore also hides the icon.
     */
    private void editTextChangeListener() {

        account_old_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && s.toString().length() > 0) {
                    error_old_password.setVisibility(View.VISIBLE);
                } else {
                    error_old_password.setVisibility(View.GONE);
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
     * The reset button starts the change; each clear icon empties only its own field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_button:
                modifyPassword();
                break;
            case R.id.error_old_password:
                account_old_password.setText("");
                break;
            case R.id.error_password:
                account_password.setText("");
                break;
            case R.id.error_again_password:
                account_again_password.setText("");
                break;
        }
    }

    /**
     * Checks the input in a fixed order and stops at the first failure with its own toast: old
     * password empty, new or repeated password empty, the two new entries differing, then new
     * password length. The length must be 6 to 19 characters: "abcde" (5) is rejected, "abcdef"
     * (6) is accepted, and a 20-character password is rejected. Only after all checks pass is a
     * request sent.
     */
    private void modifyPassword() {
        final String old_password = account_old_password.getText().toString();
        final String password = account_password.getText().toString();
        String again_password = account_again_password.getText().toString();

        if (old_password == null || old_password.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.old_paddword_null));
            return;
        } else if (password == null || again_password == null || password.isEmpty() || again_password.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));
            return;
        } else if(!password.isEmpty() && !again_password.isEmpty() && !password.equals(again_password)){
            ToastUtils.showLong(this, getString(R.string.paddword_no_equals));
            return;
        } else if (password.length() <= 5 || password.length() >= 20) {
            ToastUtils.showLong(this, getString(R.string.paddword_length));
            return;
        }

        // The old password travels as the digest from HashUtil.hash with "MD5". The new one is
        // escaped with Uri.encode so characters like & or = cannot split the query string. The
        // user name is passed through StringUtils.subStringStart with "@".
        String url = new StringBuilder("https://reg.example:2020/?action=update_user_forpass&out_format=json")
                .append("&user_name=").append(StringUtils.subStringStart(user_name, "@"))
                .append("&im_user_pass=").append(HashUtil.hash(old_password, "MD5"))
                .append("&new_im_user_pass=").append(Uri.encode(password))
                .toString();
        LogManager.d(LOG_TAG,"modifyPassword request");
        // The request is asynchronous: modifyPassword returns at once and nothing on screen
        // changes until a callback runs.
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "modifyPassword onFailure: e ", e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp callback thread, because reading it can
                // block. The string is captured and handed to the UI thread, since toasts and
                // finish() must run there.
                final String body = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from decoding, JSON parsing or a missing "result" key ends
                        // in the same failure toast as a non-1 result, so the user sees one
                        // failure message for every kind of bad response.
                        try {
                            String result = body;
                            LogManager.d(LOG_TAG,"modifyPassword result: "+result);
                            // the response is encrypted with the old password
                            result = DesBase64.DecodeString_ver1(result, old_password);
                            JSONObject jsonObject = new JSONObject(result);
                            LogManager.d(LOG_TAG,"modifyPassword json: "+jsonObject);
                            // Only a result of exactly 1 counts as success. The new password is
                            // then saved to preferences and to the account before finish(), so the
                            // screen closes only after both updates are made.
                            if (jsonObject.getInt("result") == 1) {
                                SharedPrefsStrListUtil.putStringValue(ModifyPasswordActivity.this, "user_password", password);
                                ToastUtils.showLong(ModifyPasswordActivity.this, getResources().getString(R.string.reset_success));
                                updatePassword(password);
                                finish();
                            } else {
                                ToastUtils.showLong(ModifyPasswordActivity.this, R.string.reset_fail);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(ModifyPasswordActivity.this, R.string.reset_fail);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the underline of the focused field as selected and clears it on focus loss. The
     * old-password field drives line_user, not a separate old-password line.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.account_old_password:
                if (hasFocus) {
                    line_user.setSelected(true);
                } else {
                    line_user.setSelected(false);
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
     * Writes the new password into the stored account without changing anything else. The guard
     * skips the update when no account was passed in or the password is empty. The account's
     * AccountItem is fetched and its ConnectionSettings get the new password. updateAccount is
     * then called with every other value read back from that same item and its settings, so only
     * the password changes. The password is passed both through setPassword and as an
     * updateAccount argument.
     */
    protected void updatePassword(String password) {
        int savePasswordMode;
        if (account != null && password != null && !password.isEmpty()) {
            LogManager.d(LOG_TAG, "updatePassword");
            AccountItem accountItem = AccountManager.getInstance().getAccount(account);
            ConnectionSettings connectionSettings = accountItem.getConnectionSettings();
            connectionSettings.setPassword(password);
            // The save-password mode passed to updateAccount is always 0 here.
            savePasswordMode = 0;
            AccountManager.getInstance().updateAccount(accountItem.getAccount(), connectionSettings.isCustomHostAndPort(),
                    connectionSettings.getHost(), connectionSettings.getPort(), connectionSettings.getServerName(),
                    connectionSettings.getUserName(), accountItem.isStorePassword(), password,
                    connectionSettings.getResource(), accountItem.getPriority(), accountItem.isEnabled(),
                    connectionSettings.isSaslEnabled(), connectionSettings.getTlsMode(), connectionSettings.useCompression(),
                    connectionSettings.getProxyType(), connectionSettings.getProxyHost(),
                    connectionSettings.getProxyPort(), connectionSettings.getProxyUser(), connectionSettings.getProxyPassword(),
                    accountItem.isSyncable(), accountItem.getArchiveMode(), savePasswordMode);
        }
    }

}
