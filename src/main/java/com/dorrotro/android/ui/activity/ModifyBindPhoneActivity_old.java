/*
 * Lets a user change the phone number bound to their account. onCreate reads the user, old phone,
 * an old code, an optional new phone and a serialized UmcPhoneBean from the Intent. When a new
 * phone is supplied, the code row is hidden and the phone field is locked, and the bind button
 * calls umcModifybindPhone, which sends the bean's openid and unique id. Otherwise the user first
 * requests an SMS code with getCode and then submits it with a password through modifybindPhone.
 * Both bind paths validate input, send a GET through HttpUtils, decrypt the reply with DesBase64
 * keyed on the typed password, and finish with RESULT_OK when result is 1. A 60-second countdown
 * on the code button is driven by a Handler and a Runnable that share the count field, and a send
 * time kept in shared preferences lets a recreated screen resume it.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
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

public class ModifyBindPhoneActivity_old extends ManagedActivity implements View.OnClickListener,View.OnFocusChangeListener {
    private static final String LOG_TAG = ModifyBindPhoneActivity_old.class.getSimpleName();
    private Button bind_button;
    private Button code_button_phone;
    private EditText account_phone;
    private EditText account_code;
    private EditText account_password;
    private String user;
    /**
     * Sent as tel in both bind requests, and compared with the typed number so that binding the
     * same number again is refused.
     */
    private String oldPhone;
    private String oldCode;
    /**
     * A non-empty value selects the umc path, both for the layout in onCreate and for the bind
     * button in onClick.
     */
    private String newPhone;
    private TextView service_agreement;
    /**
     * Read only by umcModifybindPhone, which uses its openid and unique id; it is not null-checked
     * there.
     */
    private UmcPhoneBean umcBean;
    private ImageView error_phone;
    private ImageView error_password;
    private ImageView line_phone;
    private ImageView line_code;
    private ImageView line_password;
    private RelativeLayout layout_code;
    private RelativeLayout layout_password;
    // 倒计时秒数
    private int count = 60;
    /**
     * Shared-preferences key under which getCode stores the send time in milliseconds as a string;
     * countDownTime parses it back with Long.parseLong.
     */
    private final String COUNTDOWN_TIME = "countDown_time";

    /**
     * The returned Intent has no extras, so callers must add the keys read in onCreate
     * ("userjid_key", "phone_key", "new_phone_key", "thirdparty_bean" and so on); user is
     * dereferenced in every request method.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ModifyBindPhoneActivity_old.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_phone_old);
        user=getIntent().getStringExtra("userjid_key");
        oldPhone=getIntent().getStringExtra("phone_key");
        oldCode=getIntent().getStringExtra("old_code_key");
        newPhone=getIntent().getStringExtra("new_phone_key");
        umcBean=(UmcPhoneBean) getIntent().getSerializableExtra("thirdparty_bean");
        LogManager.d(LOG_TAG,"onCreate user "+user+"，oldPhone "+oldPhone+",oldCode "+oldCode+",newPhone "+newPhone);
        Toolbar toolbar=findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setTitle(R.string.modify_phone);
        BarPainter barPainter=new BarPainter(this,toolbar);
        barPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind_button=findViewById(R.id.bind_button);
        code_button_phone=findViewById(R.id.code_button_phone);
        service_agreement=findViewById(R.id.service_agreement);
        bind_button.setOnClickListener(this);
        code_button_phone.setOnClickListener(this);
        service_agreement.setOnClickListener(this);
        account_phone=findViewById(R.id.account_phone);
        account_code=findViewById(R.id.account_code);
        account_password=findViewById(R.id.account_password);
        account_phone.setOnFocusChangeListener(this);
        account_code.setOnFocusChangeListener(this);
        account_password.setOnFocusChangeListener(this);
        error_phone=findViewById(R.id.error_phone);
        error_password=findViewById(R.id.error_password);
        error_phone.setOnClickListener(this);
        error_password.setOnClickListener(this);
        line_phone=findViewById(R.id.line_phone);
        line_code=findViewById(R.id.line_code);
        line_password=findViewById(R.id.line_password);
        layout_code=findViewById(R.id.layout_code);
        layout_password=findViewById(R.id.layout_password);

        editTextChangeListener();
        // The handler must exist before countDownTime on the next lines posts run, and before
        // onDestroy removes it.
        handler = new Handler();
        // With a prefilled new phone, the number cannot be edited and no SMS code is needed, so
        // the countdown is not resumed on this path.
        if (newPhone!=null && !newPhone.isEmpty()){
            layout_code.setVisibility(View.GONE);
            line_code.setVisibility(View.GONE);
            account_phone.setText(newPhone);
            account_phone.setEnabled(false);
            error_phone.setVisibility(View.GONE);
        }else {
            // Resumes a countdown left running by an earlier instance of this screen within the
            // last 60 seconds.
            countDownTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending tick so that run does not keep reposting itself after the screen is
        // gone.
        handler.removeCallbacks(run);
    }

    /**
     * @描述 编辑输入框监听事件
     */
    private void editTextChangeListener(){
        // Each watcher shows its clear icon only while the field holds text; clicking the icon
        // empties the field in onClick, which hides the icon again.
        account_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mail=s.toString();
                if (mail!=null && mail.length()>0){
                    error_phone.setVisibility(View.VISIBLE);
                }else {
                    error_phone.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        account_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password=s.toString();
                if (password!=null && password.length()>0){
                    error_password.setVisibility(View.VISIBLE);
                }else {
                    error_password.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_button:
                // 已有新手机号时走umc方式绑定
                if (newPhone!=null && !newPhone.isEmpty()){
                    umcModifybindPhone();
                }else {
                    // 原始的绑定手机方式
                    modifybindPhone();
                }

                break;
            case R.id.code_button_phone:
                // The count is reset to 60 only when run reaches zero, so any other value means a
                // countdown is in progress and a new code request is ignored.
                if (count!=60){
                    return;
                }
                getCode();
                break;
            case R.id.error_phone:
                account_phone.setText("");
                break;
            case R.id.error_password:
                account_password.setText("");
                break;
            case R.id.service_agreement:
                startActivity(new Intent(this,WebViewActivity.class));
                break;
            case R.id.service_privacy:
                startActivity(new Intent(this,WebViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("web_view_key", 5));
                break;
        }
    }

    /**
     * @描述 修改手机号 按钮获取验证码
     */
    private void getCode(){
        String tel=account_phone.getText().toString().trim();
        if (tel==null || tel.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.phone_email_null));
            return;
        }
        if (!StringUtils.isMobile(tel)){
            ToastUtils.showLong(this,getString(R.string.phone_regular));
            return;
        }
        // The send time is saved and the countdown starts before the request is made, so both
        // happen even if the network call fails or the reply reports an error.
        SharedPrefsStrListUtil.putStringValue(this,COUNTDOWN_TIME,System.currentTimeMillis()+"");
        handler.postDelayed(run,0);

        // The id is taken from user with StringUtils.subStringStart and "@", and it is
        // URL-encoded, while tel is appended as is after passing isMobile.
        String id= StringUtils.subStringStart(user.toString(),"@");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("http://node.service.example:2018/?action=send_code&out_format=json");
        stringBuilder.append("&user_name=").append(Uri.encode(id));
        stringBuilder.append("&tel=").append(tel);
        stringBuilder.append("&xtype=").append(1);

        String url=stringBuilder.toString();
        LogManager.d(LOG_TAG,"getCode url: "+url);

        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user gets no toast, and the countdown
                // keeps running.
                Log.e(LOG_TAG, "getCode onFailure e: ", e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the toasts are posted to
                // the UI thread through Application.
                final String code = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG,"getCode result: "+code);

                            // The reply is decrypted with the phone number as key. A failed
                            // decode, invalid JSON or a missing "result" all land in the catch and
                            // show code_fail.
                            String strJson = DesBase64.DecodeString_ver1(code,tel);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(LOG_TAG,"getCode strJson: "+strJson);

                            int result = json.getInt("result");
                            if (result==1){
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.code_send);
                            }else {
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.modify_mobile_faile);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(ModifyBindPhoneActivity_old.this,getResources().getString(R.string.code_fail));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * @描述 modify bind phone
     */
    private void modifybindPhone(){

        String id= StringUtils.subStringStart(user,"@");
        String tel=account_phone.getText().toString().trim();
        String code=account_code.getText().toString();
        String password=account_password.getText().toString();

        // Checks run in order (empty number, same as old, bad format, empty code, empty password,
        // password length), and the first failure shows its toast and stops without sending
        // anything.
        if (tel==null || tel.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.phone_email_null));
            return;
        }
        if (oldPhone!=null && oldPhone.equals(tel)){
            ToastUtils.showLong(this,getString(R.string.phone_same));
            return;
        }
        if (!StringUtils.isMobile(tel)){
            ToastUtils.showLong(this,getString(R.string.phone_regular));
            return;
        }
        if (code==null || code.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.input_activation_code));
            return;
        }
        if (password==null || password.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        // Only passwords of 6 to 19 characters pass; for example, a length of 5 or of 20 is
        // rejected.
        if (password.length()<=5 || password.length()>=20){
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }

        final String oldPassword=password; // the reply is keyed on the typed password, as im_user_pass is
        // The request carries the MD5 hash as im_user_pass, while the unhashed text kept in
        // oldPassword is used later to decrypt the reply.
        password= HashUtil.hash(password,"MD5");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("https://reg.service.example:2020/?action=bind_phone&out_format=json");
        stringBuilder.append("&user_name=").append(Uri.encode(id));
        stringBuilder.append("&im_user_pass=").append(password);
        stringBuilder.append("&tel=").append(oldPhone);
        stringBuilder.append("&active_code=").append(code);
        stringBuilder.append("&new_tel=").append(tel);
        // code is 1 here together with active_code; umcModifybindPhone sends 0 and replaces
        // active_code with phone_id and openid.
        stringBuilder.append("&code=").append(1);
        final String url=stringBuilder.toString();
        LogManager.d(LOG_TAG,"modifybindPhone url "+url);

        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As in getCode, a transport failure is only logged and the screen stays open with
                // no message.
                Log.e(LOG_TAG, "modifybindPhone onFailure e", e);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String info = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG,"modifybindPhone result: "+info);

                            String strJson = DesBase64.DecodeString_ver1(info,oldPassword);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(LOG_TAG,"modifybindPhone json: "+json);

                            int result = json.getInt("result");
                            // Only result 1 closes the screen with RESULT_OK; any other value, or
                            // a reply that cannot be decrypted or parsed, shows
                            // modify_mobile_faile and keeps the input for another try.
                            if (result==1){
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.bind_mobile_success);
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.modify_mobile_faile);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.modify_mobile_faile);
                            Log.e(LOG_TAG, "modifybindPhone e ", e);
                        }
                    }
                });
            }
        });
    }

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
    public void onFocusChange(View v, boolean hasFocus) {
        // Each underline's selected state follows the focus of its field, which highlights the
        // active input.
        switch (v.getId()){
            case R.id.account_phone:
                if (hasFocus){
                    line_phone.setSelected(true);
                }else {
                    line_phone.setSelected(false);
                }
                break;
            case R.id.account_code:
                if (hasFocus){
                    line_code.setSelected(true);
                }else {
                    line_code.setSelected(false);
                }
                break;
            case R.id.account_password:
                if (hasFocus){
                    line_password.setSelected(true);
                }else {
                    line_password.setSelected(false);
                }
                break;
        }
    }

    private Handler handler;
    /**
     * Each tick shows count, decrements it and reposts itself one second later. Starting from 60,
     * the button shows 60 down to 1; the next tick finds 0, restores the get_code text and resets
     * count to 60, which lets onClick accept a new request about 60 seconds after the first tick.
     */
    Runnable run = new Runnable() {
        public void run() {
            if (code_button_phone != null) {
                if (count > 0) {
                    code_button_phone.setText("" + count);
                    count--;
                    handler.postDelayed(this, 1000);
                } else {
                    code_button_phone.setText(R.string.get_code);
                    count = 60;
                }
            }
        }
    };

    /**
     * Derives how many seconds of the countdown remain from the saved send time; for example, a
     * code sent 25.4 s ago gives s = 25 by integer division and count = 35, so run starts by
     * showing 35.
     */
    private void countDownTime(){
        long nowTime = System.currentTimeMillis();
        String time_value = SharedPrefsStrListUtil.getStringValue(this,COUNTDOWN_TIME,null);
        if (time_value != null) {
            long s = (nowTime - Long.parseLong(time_value)) / 1000;
            // An elapsed time of zero whole seconds, a negative one, or more than 60 seconds
            // leaves count at its initial 60 and starts nothing.
            if (0 < s && s <= 60) {
                count = (int) (60 - s);
                LogManager.d(LOG_TAG,"onCreate s "+s+"，count "+count);
                // count is 60 − s, so it reaches 0 when s is exactly 60, and in that case run is
                // not posted.
                if (count > 0) {
                    handler.postDelayed(run, 0);
                }
            }
        }
    }

    /**
     * umc登录方式修改手机号绑定
     */
    private void umcModifybindPhone(){

        String id= StringUtils.subStringStart(user,"@");
        String tel=account_phone.getText().toString().trim();
        String password=account_password.getText().toString();

        // Same validation order as modifybindPhone but without the code check; the prefilled
        // number is still compared with oldPhone.
        if (tel==null || tel.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.phone_email_null));
            return;
        }
        if (oldPhone!=null && oldPhone.equals(tel)){
            ToastUtils.showLong(this,getString(R.string.phone_same));
            return;
        }
        if (!StringUtils.isMobile(tel)){
            ToastUtils.showLong(this,getString(R.string.phone_regular));
            return;
        }
        if (password==null || password.isEmpty()){
            ToastUtils.showLong(this,getString(R.string.paddword_null));
            return;
        }
        if (password.length()<=5 || password.length()>=20){
            ToastUtils.showLong(this,getString(R.string.paddword_length));
            return;
        }
        final String oldPassword=password; // the reply is keyed on the typed password, as im_user_pass is
        String new_password = HashUtil.hash(password,"MD5");

        // Reached only when newPhone is non-empty; umcBean comes from the "thirdparty_bean" extra,
        // and a missing bean throws here before any request is sent.
        String openid = umcBean.getOpenid();
        String phone_id = umcBean.getUniqueId();
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("https://reg.service.example:2020/?action=bind_phone&out_format=json");
        stringBuilder.append("&user_name=").append(Uri.encode(id));
        stringBuilder.append("&im_user_pass=").append(new_password);
        stringBuilder.append("&tel=").append(oldPhone);
        stringBuilder.append("&new_tel=").append(tel);
        // Neither phone_id nor openid is URL-encoded, unlike the user name.
        stringBuilder.append("&code=").append(0);
        stringBuilder.append("&phone_id=").append(phone_id);
        stringBuilder.append("&openid=").append(openid);
        final String url=stringBuilder.toString();
        LogManager.d(LOG_TAG,"modifybindPhone url "+url);

        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "umcModifybindPhone onFailure e", e);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String info = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG,"umcModifybindPhone result: "+info);

                            // As in modifybindPhone, the reply is decrypted with the unhashed
                            // password, and any decode or parse error is reported as
                            // modify_mobile_faile.
                            String strJson = DesBase64.DecodeString_ver1(info,oldPassword);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(LOG_TAG,"umcModifybindPhone json: "+json);

                            int result = json.getInt("result");
                            // Success returns RESULT_OK to the caller and closes the screen.
                            if (result==1){
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.bind_mobile_success);
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.modify_mobile_faile);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(ModifyBindPhoneActivity_old.this,R.string.modify_mobile_faile);
                            Log.e(LOG_TAG, "umcModifybindPhone e ", e);
                        }
                    }
                });
            }
        });
    }
}
