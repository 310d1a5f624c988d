/*
 * Sets a new password for an account described by a UmcPhoneBean passed as the "thirdparty_bean"
 * extra. The reset button only starts ValidateCodeActivity with action "old_resetPass". The
 * request itself runs when message 46 reaches the handler that onCreate registers with
 * BaseHandleMessage, which calls resetPassWord. That method checks the two password fields and
 * builds a query URL from the password and the bean's fields. It sends the URL through HttpUtils,
 * decodes the reply with DesBase64 keyed by the bean's unique id, and on result 1 opens
 * LoginHomeActivity. Both the back key and the toolbar arrow open LoginHomeActivity and finish
 * this screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;
import com.jalmenix.play.util.AndroidDevices;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ResetPasswordActivity_old extends ManagedActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String LOG_TAG = ResetPasswordActivity_old.class.getSimpleName();
    /**
     * Set from the "reset_password" extra; when it is null, the toolbar keeps the title it already
     * has.
     */
    private String title;
    private Button reset_button;
    private EditText account_password;
    private EditText account_again_password;
    private ImageView error_password;
    private ImageView error_again_password;
    private ImageView line_password;
    private ImageView line_again_password;
    /**
     * Read from the intent in onCreate. If it is null, resetPassWord returns without any toast.
     */
    private UmcPhoneBean umcBean;
    /**
     * No passwords are passed along. resetPassWord reads them straight from the fields later, so
     * the fields must still hold the text when message 46 arrives.
     */
    private void ValidateCode() {
        startActivity(new Intent(this, ValidateCodeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("action", "old_resetPass"));
    }

    /**
     * Two independent watchers, one per field, each showing its own clear icon while the field is
     * non-empty.
     */
    private void editTextChangeListener() {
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


    // Message 46 triggers the password reset request
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 46) {
                ResetPasswordActivity_old.this.resetPassWord();
            }
            return false;
        }
    });

    /**
     * Runs on the main thread from the handler. Unlike the other reset screen's check, the values
     * are not trimmed, so spaces count toward length and equality.
     */
    private void resetPassWord(){
        if (umcBean == null) return;
        final String msisdn = umcBean.getMsisdn();
        final String reset_pwd = account_password.getText().toString();
        String again_pwd = account_again_password.getText().toString();

        // Either field being empty stops here with the same toast.
        if(reset_pwd == null || again_pwd == null || reset_pwd.isEmpty() || again_pwd.isEmpty() ){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        // Only the first field's length is checked, within 6 to 19 characters. The second must
        // then match it exactly, so "abc123" against "abc124" fails at the next check.
        if (!(reset_pwd.length() > 5 && reset_pwd.length() < 20)) {
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }
        if(!reset_pwd.isEmpty()&&!again_pwd.isEmpty()&&!reset_pwd.equals(again_pwd)){
            ToastUtils.showLong(this,getString(R.string.paddword_no_equals));
            return;
        }

        final String phone_id = umcBean.getUniqueId();
        String openid = umcBean.getOpenid();
        // Only the password passes through Uri.encode, so characters such as & or spaces stay
        // inside its parameter. msisdn, phone_id and openid are appended as given.
        String REQUEST_URL = "https://accounts.example:2020/?action=activephone&out_format=json"+
                "&im_user_pass="+Uri.encode(reset_pwd)+
                "&tel="+msisdn+
                "&phone_id="+phone_id+
                "&openid="+openid;
        // The deviceid parameter is added only when AndroidDevices returns a non-null id.
        String imei = AndroidDevices.getDeviceId();
        if(imei != null){
            REQUEST_URL = REQUEST_URL + "&deviceid="+imei;
        }
        // OkHttp runs these callbacks off the main thread. onFailure only logs, so a network error
        // shows nothing to the user.
        HttpUtils.okHttpClient(REQUEST_URL, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(LOG_TAG,"resetPassWord onFailure e: "+e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the network thread. Toasts and navigation are posted to the
                // main thread through Application.runOnUiThread.
                final String body = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String result = body;
                            LogManager.d(LOG_TAG,"resetPassWord result: "+result);
                            // The reply is decoded with phone_id as the key before JSON parsing.
                            // Any exception from decoding, parsing or a missing "result" key shows
                            // reset_fail.
                            result = DesBase64.DecodeString_ver1(result,phone_id);

                            JSONObject json = new JSONObject(result);
                            LogManager.d(LOG_TAG,"resetPassWord json: "+json);
                            int code = json.getInt("result");
                            // Only a result of 1 counts as success; any other number shows
                            // reset_fail and leaves the screen open.
                            if(code == 1){
                                ToastUtils.showLong(ResetPasswordActivity_old.this,getResources().getString(R.string.reset_success));
                                startActivity(LoginHomeActivity.createIntent(ResetPasswordActivity_old.this));
                                finish();
                            }else{
                                ToastUtils.showLong(ResetPasswordActivity_old.this, R.string.reset_fail);
                            }
                        }catch (Exception e){
                            ToastUtils.showLong(ResetPasswordActivity_old.this, R.string.reset_fail);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ResetPasswordActivity_old.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens LoginHomeActivity first and then finishes, so the login screen appears instead of
        // whatever was below this one.
        startActivity(LoginHomeActivity.createIntent(this));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_lao);
        // Must be registered before message 46 can arrive; onDestroy removes it.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        title = getIntent().getStringExtra("reset_password");
        umcBean = (UmcPhoneBean) getIntent().getSerializableExtra("thirdparty_bean");

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);

        if (title != null) {
            toolbar.setTitle(title);
        }

        BarPainter barPainter = new BarPainter(this, toolbar);
        // Unlike the other reset screen, the bar gets BarPainter's default colors rather than
        // explicit ones.
        barPainter.setDefaultColor();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginHomeActivity.createIntent(ResetPasswordActivity_old.this));
                finish();
            }
        });

        reset_button = findViewById(R.id.reset_button);
        reset_button.setOnClickListener(this);

        account_password = findViewById(R.id.account_password);
        account_again_password = findViewById(R.id.account_again_password);
        account_password.setOnFocusChangeListener(this);
        account_again_password.setOnFocusChangeListener(this);
        editTextChangeListener();

        error_password = findViewById(R.id.error_password);
        error_again_password = findViewById(R.id.error_again_password);
        error_password.setOnClickListener(this);
        error_again_password.setOnClickListener(this);

        line_password = findViewById(R.id.line_password);
        line_again_password = findViewById(R.id.line_again_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    /**
     * Marks the underline image of the matching field as selected while it has focus. For example,
     * focusing account_password selects line_password, and losing focus clears it.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.account_password:
                if (b == true) {
                    line_password.setSelected(true);
                } else {
                    line_password.setSelected(false);
                }
                break;
            case R.id.account_again_password:
                if (b == true) {
                    line_again_password.setSelected(true);
                } else {
                    line_again_password.setSelected(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No validation happens here; the password checks run only later in resetPassWord.
            case R.id.reset_button:
                this.ValidateCode();
                break;
            case R.id.error_password:
                account_password.setText("");
                break;
            case R.id.error_again_password:
                account_again_password.setText("");
                break;
            default:
                break;
        }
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
