/*
 * Binds a phone number and a new password to the signed-in account, then saves the new password
 * locally and into the account's connection settings. The bind button only opens
 * ValidateCodeActivity. The request itself is sent when bind_handler receives message 48 through
 * BaseHandleMessage. It goes to thirdPartyPhone when the intent carried a phone, otherwise to
 * userbindPhone, which also needs an SMS code fetched by getCode. Code requests start a 60-second
 * countdown whose start time is kept in shared preferences, so reopening the screen resumes it.
 * Server replies are decoded with DesBase64, parsed as JSON, and a "result" of 1 means success.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionSettings;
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
import com.jalmenix.play.util.AndroidDevices;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity_old extends ManagedActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private Button bind_button;
    private Button code_button_phone;
    private TextView service_agreement;
    private Handler handler;
    private static final String LOG_TAG = BindPhoneActivity_old.class.getSimpleName();
    private EditText account_phone, account_code, account_password;
    private ImageView error_phone, error_password, line_phone, line_code, line_password;
    private RelativeLayout layout_code, layout_password;
    /**
     * Third-party data from the intent; only thirdPartyPhone reads it, for the unique id and
     * openid, and it dereferences it without a null check.
     */
    private UmcPhoneBean umcBean;
    /**
     * user is the account JID string whose part around "@" becomes user_name; a non-empty phone
     * selects the third-party path for the whole lifetime of the screen.
     */
    private String user, phone;
    /**
     * Account whose connection settings receive the new password; when it is null, updatePassword
     * does nothing.
     */
    private AccountJid account;

    /**
     * 页面回显验证码倒计时
     */
    private int count = 60;//unit S
    /**
     * Preference key holding the countdown start as a string of System.currentTimeMillis(),
     * written by getCode and read by countDownTime.
     */
    private final String COUNTDOWN_TIME = "countDown_time";//countdown start time storage key

    public static Intent createIntent(Context context){
        return new Intent(context, BindPhoneActivity_old.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_old);
        // Registers bind_handler so messages posted through BaseHandleMessage reach this screen;
        // onDestroy removes it again so no message arrives after the activity is gone.
        BaseHandleMessage.getInstance().addBaseHandleMessage(bind_handler);
        LogManager.d(LOG_TAG,"onCreate");

        // All four extras may be absent; phone and umcBean decide which bind path is used later.
        user = getIntent().getStringExtra("userjid_key");
        phone = getIntent().getStringExtra("phone_key");
        umcBean = (UmcPhoneBean) getIntent().getSerializableExtra("thirdparty_bean");
        account = (AccountJid)getIntent().getSerializableExtra("accountjid_key");

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setTitle(R.string.bind);
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bind_button = findViewById(R.id.bind_button);
        code_button_phone = findViewById(R.id.code_button_phone);
        service_agreement = findViewById(R.id.service_agreement);
        bind_button.setOnClickListener(this);
        code_button_phone.setOnClickListener(this);
        service_agreement.setOnClickListener(this);

        account_phone = findViewById(R.id.account_phone);
        account_code = findViewById(R.id.account_code);
        account_password = findViewById(R.id.account_password);
        account_phone.setOnFocusChangeListener(this);
        account_code.setOnFocusChangeListener(this);
        account_password.setOnFocusChangeListener(this);

        error_phone = findViewById(R.id.error_phone); //clear phone
        error_password = findViewById(R.id.error_password); //clear password
        error_phone.setOnClickListener(this);
        error_password.setOnClickListener(this);

        line_phone = findViewById(R.id.line_phone);
        line_code = findViewById(R.id.line_code);
        line_password = findViewById(R.id.line_password);

        layout_code = findViewById(R.id.layout_code);
        layout_password = findViewById(R.id.layout_password);

        // With a phone supplied, the SMS code row is hidden, the number is fixed and its clear
        // icon is removed, because thirdPartyPhone sends no code.
        if (phone!=null && !phone.isEmpty()){
            layout_code.setVisibility(View.GONE);
            line_code.setVisibility(View.GONE);
            account_phone.setText(phone);
            account_phone.setEnabled(false);
            error_phone.setVisibility(View.GONE);
        }else{
            layout_code.setVisibility(View.VISIBLE);
            line_code.setVisibility(View.VISIBLE);
            //read countDown time from storage
            countDownTime();
        }
        editTextChangeListener();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Marks the underline of the focused field as selected and clears it on blur, so each
        // line's drawable state follows its own field.
        switch (v.getId()) {
            case R.id.account_phone:
                if (hasFocus){
                    line_phone.setSelected(true);
                }else{
                    line_phone.setSelected(false);
                }
                break;
            case R.id.account_code:
                if (hasFocus){
                    line_code.setSelected(true);
                }else{
                    line_code.setSelected(false);
                }
                break;
            case R.id.account_password:
                if (hasFocus){
                    line_password.setSelected(true);
                }else{
                    line_password.setSelected(false);
                }
                break;
        }
    }

    /**
     * show or hide the clear icons while typing
     */
    private void editTextChangeListener() {
        // Each watcher shows its clear icon while the field has text and hides it when empty;
        // tapping a clear icon calls setText(""), which fires onTextChanged and hides the icon
        // again.
        account_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // toString() never returns null here, so the length test alone decides visibility.
               if(charSequence.toString()!=null && charSequence.toString().length()>0){
                   error_phone.setVisibility(View.VISIBLE);
               } else {
                   error_phone.setVisibility(View.GONE);
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        account_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the phone field, applied to the password field and its clear icon.
                if(charSequence.toString()!=null && charSequence.toString().length()>0){
                    error_password.setVisibility(View.VISIBLE);
                } else {
                    error_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only message 48 is acted on, and the path is chosen from the phone extra read in onCreate.
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    Handler bind_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what== 48){
                if (phone!=null && !phone.isEmpty()){
                    thirdPartyPhone();
                } else {
                    userbindPhone();
                }
            }
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_button://bind phone
                ValidateCode();
                break;
            case R.id.code_button_phone://get code
                // A countdown is in progress whenever count is not 60, so a second code request is
                // blocked until run finishes and restores 60.
                if(count!=60){
                    return;
                }else{
                    getCode();
                }
                break;
            case R.id.service_agreement:
                this.startActivity(new Intent(this,WebViewActivity.class));
                break;
            case R.id.service_privacy:
                // Opens the web view with extra web_view_key set to 5 and
                // FLAG_ACTIVITY_SINGLE_TOP, unlike the agreement case, which passes no extras.
                this.startActivity(new Intent(this,WebViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("web_view_key",5));//privacy policy
                break;
            case R.id.error_phone://clear phone
                account_phone.setText("");
                break;
            case R.id.error_password://clear password
                account_password.setText("");
                break;
        }
    }

    //======================bind phone request =====================================
    private void ValidateCode() {
        // Opens the validation screen with action "old_bindPhone"; nothing is sent to the server
        // from here.
        this.startActivity(new Intent(this, ValidateCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("action","old_bindPhone"));
    }

    /**
     * user bind phone request
     */
    private void userbindPhone(){
        // The account name sent as user_name is taken from user with StringUtils.subStringStart
        // around "@".
        String account = StringUtils.subStringStart(user, "@");
        String account_phone_number = account_phone.getText().toString().trim();
        String code = account_code.getText().toString();
        String account_password_number = account_password.getText().toString();

        // Checks run in a fixed order and stop at the first failure with a toast: phone empty,
        // phone format, code empty, password empty, password length. The trimmed phone can never
        // be null, so only the empty test matters.
        if (account_phone_number==null || account_phone_number.isEmpty()){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_email_null));
            return;
        }
        if (!StringUtils.isMobile(account_phone_number)){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_regular));
            return;
        }
        if (code==null || code.isEmpty()){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.input_activation_code));
            return;
        }
        if (account_password_number==null || account_password_number.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        // Accepted lengths are 6 to 19 inclusive: 5 or 20 characters are rejected, while 6 and 19
        // pass.
        if (account_password_number.length()<=5 || account_password_number.length()>=20){
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }

        //到服务器 哈希密码验证
        String oldPassword = SharedPrefsStrListUtil.getStringValue(this, "user_password","");
        // The stored password is sent as an MD5 hash and is also the key for decoding the reply.
        // user_name and the new password are URI-encoded, while tel and active_code are appended
        // as typed. code is 1 here and 0 in thirdPartyPhone.
        StringBuilder builder=new StringBuilder();
        builder.append("https://reg.example:2020/?action=bind_phone&out_format=json&user_name=")
                .append(Uri.encode(account))
                .append("&im_user_pass=")
                .append(HashUtil.hash(oldPassword,"MD5"))
                .append("&new_im_user_pass=")
                .append(Uri.encode(account_password_number))
                .append("&tel=")
                .append(account_phone_number)
                .append("&active_code=")
                .append(code)
                .append("&code=")
                .append(1);
        String url=builder.toString();
        LogManager.d(LOG_TAG,"userbindPhone user_name "+account);
        // OkHttp calls these callbacks off the main thread, so the body is read there and all view
        // and toast work is posted through Application.runOnUiThread.
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                    final String result = response.body().string();
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogManager.d(LOG_TAG,"userbindPhone  result "+result);

                                // Any failure in decoding, JSON parsing or reading "result" falls
                                // into the catch below and shows the bind-failure toast.
                                String startString=DesBase64.DecodeString_ver1(result,oldPassword);
                                JSONObject json=new JSONObject(startString);
                                LogManager.d(LOG_TAG,"userbindPhone  json "+json);
                                int num = json.getInt("result");
                                if (num==1){
                                     // Passes the password and phone captured before the request,
                                     // not the fields' current contents.
                                     bindSuccess(account_password_number,account_phone_number);
                                }else{
                                     bindFaile(json);
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "userbindPhone  Exception  e", e);
                                ToastUtils.showShort(BindPhoneActivity_old.this,R.string.bind_mobile_faile);
                            }
                        }
                    });
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Validates the number the same way as the bind paths before any countdown starts, so an
        // invalid number leaves count at 60.
        String mobile = account_phone.getText().toString().trim();
        if (mobile==null || mobile.isEmpty()){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_email_null));
            return;
        }
        if (!StringUtils.isMobile(mobile)){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_regular));
            return;
        }

        //start countDown & record countDown start system time
        SharedPrefsStrListUtil.putStringValue(this,COUNTDOWN_TIME,""+System.currentTimeMillis());

        String account = StringUtils.subStringStart(user.toString(), "@");
        // Starts ticking at once from the current count, which is 60 here because onClick only
        // reaches getCode in that state.
        handler.postDelayed(run, 0);
        StringBuilder builder=new StringBuilder();
        // Code request URL: user_name is URI-encoded, tel is appended raw and xtype is fixed at 4.
        builder.append("http://node.example:2018/?action=send_code&out_format=json&user_name=")
                .append(Uri.encode(account))
                .append("&tel=")
                .append(mobile)
                .append("&xtype=")
                .append(4);
        String getCodeUrl=builder.toString();
        LogManager.d(LOG_TAG,"getCode url: "+getCodeUrl);
        HttpUtils.okHttpClient(getCodeUrl, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(LOG_TAG, "getCode onFailure: ", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                        final String result = response.body().string();
                        Application.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This reply is decoded with the phone number as key, unlike
                                    // the bind replies, which use the stored password.
                                    String jiemi = DesBase64.DecodeString_ver1(result, mobile);
                                    LogManager.d(LOG_TAG, "getCode result: " + result);
                                    JSONObject json = new JSONObject(jiemi);
                                    LogManager.d(LOG_TAG, "getCode json: " + json);
                                    int num = json.getInt("result");
                                    if (num == 1) {
                                        ToastUtils.showLong(BindPhoneActivity_old.this, getString(R.string.code_send));
                                    } else {
                                        // A result other than 1 shows the same bind-failure toast
                                        // used by the bind paths; a decode or parse error shows
                                        // code_fail instead.
                                        bindFaile(json);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showLong(BindPhoneActivity_old.this, getString(R.string.code_fail));
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * resume a running countdown from storage
     */
    private void countDownTime() {
        // The Handler is created with no Looper argument during onCreate, so it posts to the main
        // thread and run can update the button.
        handler = new Handler();
        //get countDown start system time ,calculate countDown time
        long date = System.currentTimeMillis();
        String str = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME,null);
        if (str!=null){
            long old_date=Long.parseLong(str);
            // Elapsed whole seconds since the saved start. Example: a start 15,400 ms ago gives s
            // = 15 and count = 45, so the button shows 45 first. Values of s under 1, over 60, or
            // negative after a clock change leave count at 60 and start nothing.
            Long s=(date-old_date)/1000;
            if (0<s && s<=60){
                count= (int) (60-s);
                LogManager.d(LOG_TAG,"onCreate s "+s +"，count "+count);
                // With s = 60, count becomes 0, so this check keeps a finished countdown from
                // being shown.
                if (count>0){
                    //如果在countDown期间，页面显示countDown
                    handler.postDelayed(run, 0);
                }
            }
        }
    }

    /**
     * Each tick shows count, decrements it and reschedules itself one second later. At 0 it
     * restores the label and resets count to 60. Example: starting from 3 it shows 3, 2, 1, and
     * the third second later restores the label.
     */
    Runnable run=new Runnable(){
        @Override
        public void run() {
            // Guards against the button being unset; the countdown stops only by reaching 0 or by
            // onDestroy removing the callback.
            if (code_button_phone !=null){
                if(count>0){
                    code_button_phone.setText(count+"");
                    count--;
                    handler.postDelayed(run, 1000);
                }else{
                    code_button_phone.setText(R.string.get_code);
                    count=60;
                }
            }
        }
    };

    /*
     third party phone
     */
    private void thirdPartyPhone(){
        // Same validation as userbindPhone minus the SMS code check, because this path sends code
        // 0 with the third-party ids instead.
        String account_password_number  = account_password.getText().toString();
        String account_phone_number = account_phone.getText().toString().trim();
        if (account_phone_number==null || account_phone_number.isEmpty()){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_email_null));
            return;
        }
        if (!StringUtils.isMobile(account_phone_number)){
            ToastUtils.showLong(BindPhoneActivity_old.this,getString(R.string.phone_regular));
            return;
        }
        if (account_password_number==null || account_password_number.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        if (account_password_number.length()<=5 || account_password_number.length()>=20){
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }
        String account = StringUtils.subStringStart(user, "@");

        // As in userbindPhone, the stored password is hashed with MD5 for im_user_pass and used
        // raw as the key for decoding the reply.
        String oldPassword= SharedPrefsStrListUtil.getStringValue(this,"user_password","");
        String hashOldPass=HashUtil.hash(oldPassword,"MD5");
        //唯一码
        String phone_id=umcBean.getUniqueId();
        String openid=umcBean.getOpenid();

        LogManager.d(LOG_TAG,"thirdPartyPhone user_name "+account);
        StringBuilder builder=new StringBuilder();
        builder.append("https://reg.example:2020/?action=bind_phone&out_format=json&user_name=")
                .append(Uri.encode(account))
                .append("&tel=")
                .append(account_phone_number)
                .append("&im_user_pass=")
                .append(hashOldPass)
                .append("&new_im_user_pass=")
                .append(Uri.encode(account_password_number))
                .append("&code=")
                .append(0)
                .append("&phone_id=")
                .append(phone_id)
                .append("&openid=")
                .append(openid);
        String url=builder.toString();
        // deviceid is added only when AndroidDevices returns one, after the rest of the query is
        // built.
        String deviceId = AndroidDevices.getDeviceId();
        if (deviceId!=null){
            url+="&deviceid="+deviceId;
        }
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(LOG_TAG, "thirdPartyPhone onFailure  e ", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                        final String result = response.body().string();
                        Application.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogManager.d(LOG_TAG,"thirdPartyPhone result "+result);
                                    // A result of 1 leads to bindSuccess, any other value to
                                    // bindFaile, and any exception to the failure toast, the same
                                    // as in userbindPhone.
                                    String jiemi= DesBase64.DecodeString_ver1(result,oldPassword);
                                    JSONObject json=new JSONObject(jiemi);
                                    LogManager.d(LOG_TAG,"thirdPartyPhone json "+json);
                                    int num = json.getInt("result");
                                    if (num==1){
                                           bindSuccess(account_password_number,account_phone_number);
                                    }else{
                                           bindFaile(json);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showShort(BindPhoneActivity_old.this,R.string.bind_mobile_faile);
                                    Log.e(LOG_TAG, "thirdPartyPhone  e ", e);
                                }
                            }
                        });
            }
        });
    }



    //----------------------other start ---------------------------------
    private void bindSuccess(String password,String phone) {
        // Order matters here: the new password replaces "user_password" in preferences, which
        // later requests hash and use as their decode key. It is then pushed into the account,
        // message 8 is broadcast with the phone through BaseHandleMessage, and the screen closes.
        ToastUtils.showLong(BindPhoneActivity_old.this, R.string.bind_mobile_success);
        SharedPrefsStrListUtil.putStringValue(this,"user_password",password);
        updatePassword(password);
        BaseHandleMessage.getInstance().setHandlerMessage(8,phone);
        finish();
    }

    private void bindFaile(JSONObject json) throws JSONException {
        // Shows the generic bind-failure toast; both bind paths and getCode call it when the
        // server's result is not 1.
        ToastUtils.showShort(BindPhoneActivity_old.this, R.string.bind_mobile_faile);
    }

    //----------------------other over ---------------------------------
   @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
    protected void onDestroy() {
        // Unregisters bind_handler and drops pending countdown ticks, so run no longer touches
        // views after destroy; the countdown start stays in preferences for the next visit.
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(bind_handler);
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }

    /**
     * password change to account
     */
    protected void updatePassword(String password) {
        // Does nothing without an account or with an empty password, so the account keeps its old
        // settings in those cases.
        if (account==null){
            return;
        }
        if (password==null || password.isEmpty()){
            return;
        }
        LogManager.d(LOG_TAG,"updatePassword");
        // Reads the current item and settings, then calls updateAccount with every existing value
        // passed back unchanged except the password. Any new setting on AccountItem must be added
        // here, or it would not be carried through.
        AccountItem accountItem=AccountManager.getInstance().getAccount(account);
        ConnectionSettings connectionSettings = accountItem.getConnectionSettings();
        connectionSettings.setPassword(password);

        AccountManager.getInstance().updateAccount(accountItem.getAccount(), connectionSettings.isCustomHostAndPort(),
                connectionSettings.getHost(), connectionSettings.getPort(), connectionSettings.getServerName(),
                connectionSettings.getUserName(), accountItem.isStorePassword(),
                password, connectionSettings.getResource(), accountItem.getPriority(),
                accountItem.isEnabled(), connectionSettings.isSaslEnabled(), connectionSettings.getTlsMode(),
                connectionSettings.useCompression(),
                connectionSettings.getProxyType(), connectionSettings.getProxyHost(),
                connectionSettings.getProxyPort(), connectionSettings.getProxyUser(),
                connectionSettings.getProxyPassword(), accountItem.isSyncable(),
                accountItem.getArchiveMode(), 0);
    }

}
