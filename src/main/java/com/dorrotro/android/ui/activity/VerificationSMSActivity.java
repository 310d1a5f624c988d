/*
 * Collects a six-box SMS verification code and, once the grid is full, sends one account request
 * chosen by the "action" extra: register, bind a phone, change the bound phone, or reset a
 * password. onCreate reads the intent extras, masks the phone number for display, restores the
 * resend countdown from a saved timestamp, and schedules one simulated click on the code grid.
 * onMaxLength stores the entered code and calls excuteInterface, which routes to the matching
 * request method. Each request method builds a query URL and sends it through HttpUtils, using
 * isbusy so only one request runs at a time. Each then decodes the reply on the UI thread with
 * DesBase64, keyed by the code or by a password. The run Runnable and sendSMS share count, so a
 * new code can only be requested after the countdown ends.
 */
package com.dorrotro.android.ui.activity;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorrotro.android.bean.PhoneUserBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionSettings;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.fragment.MeFragment;
import com.dorrotro.android.ui.widget.passwordview.GridPasswordView;
import com.dorrotro.android.ui.widget.passwordview.GridTextView;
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
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the code grid and serves as the Callback of handler; the only message handler
 * receives is the one sent by the 500 ms timer in onCreate.
 */
public class VerificationSMSActivity extends ManagedActivity implements GridPasswordView.OnPasswordChangedListener, Handler.Callback {
    private static final String TAG = "VerificationSMSActivity";
    /**
     * Of these values, excuteInterface and Get_xtype match only REGISTER, BINDPHONE, CHANGEPHONE
     * and RESETPASS; any other action sends xtype=0 with a code request, and a filled grid then
     * triggers nothing.
     */
    public static final String REGISTER = "register";//注册
    public static final String OLD_REGISTER = "old_register";//注册
    public static final String BINDPHONE = "bindPhone";//绑定手机号
    public static final String OLD_BINDPHONE = "old_bindPhone";//绑定手机号
    public static final String CHANGEPHONE = "changePhone";//修改手机号
    public static final String RESETPASS = "resetPass";//重置密码
    public static final String OLD_RESETPASS = "old_resetPass";//重置密码
    public static final String LOGINUSER = "loginuser";
    private ImageView img_colsed;
    private TextView tv_verification_tip;
    private TextView tv_send_sms;
    private String action;
    private String nick;// 要绑定的账号==要注册的账号nick
    private String phone;// 要绑定手机号==最新的手机号
    private String oldPhone;// 旧的手机号
    private String pass;// 本手机的密码或者要修改的密码，更改好的密码
    /**
     * onCreate appends the masked digits only for an 11-character phone, e.g. "13812345678"
     * becomes "+86 138XXXX5678"; any other length leaves just the prefix.
     */
    private String phoneShow = "+86 ";//显示的手机号
    private GridTextView gpv;
    private Handler handler;
    /**
     * The first back or close press only warns and sets this flag, and a second press leaves; a
     * successful code request sets it back to false so the warning shows again.
     */
    private boolean exit_smsactivity = false;
    private String user;
    private AccountJid account;
    /**
     * count equal to total_time means no countdown is running; sendSMS relies on this to tell an
     * idle state from a live one.
     */
    private static int total_time = 120;  // 发送验证验证码的倒计时时间 默认2分钟(120秒)
    /**
     * Volatile because it is read from click handlers and written by run; all of these post to the
     * main thread's looper.
     */
    private volatile int count = total_time;
    private Handler handlerTime;
    /**
     * Shared-preferences key holding the last send time in milliseconds, stored as a string, so
     * the countdown survives leaving and reopening the screen.
     */
    private final String COUNTDOWN_TIME = "countDown_time";// 记录点击发送验证码时的时间 用来计算倒计时的时间
    /**
     * Each tick shows the remaining seconds, decrements, and reposts itself one second later on
     * handlerTime; at 0 it restores count to total_time, which lets sendSMS work again. Example:
     * count 2 shows "(2)", then "(1)", then the plain text, and count becomes 120. If tv_send_sms
     * is still null, it stops without reposting.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (tv_send_sms != null) {
                if (count > 0) {
                    tv_send_sms.setText(getResources().getString(R.string.not_receive_sms) + "（" + count + "）");
                    count--;
                    handlerTime.postDelayed(run, 1000);
                } else {
                    tv_send_sms.setText(getResources().getString(R.string.not_receive_sms));
                    count = total_time;
                }
            }
        }
    };
    /**
     * Set just before a request is sent and cleared in both HTTP callbacks on the network thread,
     * before the reply is parsed; validation failures return before it is set.
     */
    private boolean isbusy = false;// 防止重复请求接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_sms);
        // All extras are optional; the caller provides those that its action uses, and missing
        // ones stay null.
        action = getIntent().getStringExtra("action");
        phone = getIntent().getStringExtra("phone");
        oldPhone = getIntent().getStringExtra("oldPhone");
        nick = getIntent().getStringExtra("nick");
        pass = getIntent().getStringExtra("pass");
        user = getIntent().getStringExtra("userjid_key");
        account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");
        // Masks the middle four digits, keeping the first three and the last four.
        if (phone != null && phone.length() == 11) {
            phoneShow += phone.substring(0, 3);// 前三
            phoneShow += "XXXX";// 中间
            phoneShow += phone.substring(7);// 后四
        }
        img_colsed = findViewById(R.id.img_colsed);
        img_colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step exit as onBackPressed.
                if (exit_smsactivity == false) {
                    exit_smsactivity = true;
                    ToastUtils.showLong(VerificationSMSActivity.this, R.string.enter_SMS_Code);
                } else {
                    finish();
                }
            }
        });
        tv_verification_tip = findViewById(R.id.tv_verification_tip);
        tv_verification_tip.setText("验证码已发送至 " + phoneShow);
        gpv = findViewById(R.id.gpv);
        gpv.setOnPasswordChangedListener(this);
        // Bound to the main looper, so this activity's handleMessage runs on the UI thread even
        // when the timer thread sends the message.
        handler = new Handler(getMainLooper(), this);
        // The Timer runs once on its own thread after 500 ms. It only sends the message, so the
        // grid click happens on the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 500);
        // Has to run before the next line, because it may change count from a saved timestamp.
        // When it does, count no longer equals total_time and the fresh countdown below is
        // skipped.
        countDownTime();
        // onCreate is running on the main thread, so this posted runnable runs only after onCreate
        // returns; by then tv_send_sms has been assigned on the following line.
        if (count == total_time) handler.postDelayed(run, 0);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(TAG, "onClick-->>count=" + count);
                sendSMS();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Filled by onMaxLength and read by every request method. register and setUserPass also use it
     * as the decryption key for the reply.
     */
    private String code;

    @Override
    public void onChanged(String psw) {
    }

    /**
     * Called each time the grid fills. A second fill while a request is still in flight is ignored
     * by that method's isbusy check.
     */
    @Override
    public void onMaxLength(String psw) {
        //验证码输满后具体操作方法
        code = gpv.getPassWord();
        // The keyboard is hidden only on API 23 and up; on older devices the code goes straight to
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(gpv.getWindowToken(), 0); //强制隐藏键盘
        }
        excuteInterface();
    }

    private void excuteInterface() {
        // A null action does nothing. An action without a case falls through the switch silently.
        if (action == null) return;
        switch (action) {
            case REGISTER:
                register();
                break;
            case BINDPHONE:
                bindPhone();
                break;
            case CHANGEPHONE:

                changePhone();
                break;
            case RESETPASS:

                setUserPass();
                break;
        }
    }

    /**
     * 根据当前操作返回xtype参数：1注册 2绑定手机号 3修改手机号 4重置密码 其他为0
     */
    private String Get_xtype() {
        // The returned string includes the leading '&' so it can be added straight to a URL. For
        // example, CHANGEPHONE gives "&xtype=3".
        String xtype = "&xtype=0";
        if (action != null && action.equals(REGISTER)) {// 注册
            xtype = "&xtype=1";
        } else if (action != null && action.equals(BINDPHONE)) {//绑定手机号
            xtype = "&xtype=2";
        } else if (action != null && action.equals(CHANGEPHONE)) {//修改手机号
            xtype = "&xtype=3";
        } else if (action != null && action.equals(RESETPASS)) {//重置密码
            xtype = "&xtype=4";
        }
        return xtype;
    }

    private void countDownTime() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread,
        // because onCreate calls this method.
        handlerTime = new Handler();
        long currentTime = System.currentTimeMillis();// 当前时间毫秒数
        String time = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME, null);// 上次发送验证码时间毫秒数
        if (time != null) {
            // Elapsed whole seconds, using integer division. Example: sent 30,500 ms ago gives
            // s=30, so count=90 and the countdown resumes at 90. An s of 0 or more than 120
            // restores nothing, and onCreate then starts a fresh display.
            Long s = (currentTime - Long.parseLong(time)) / 1000;// 秒
            if (0 < s && s <= total_time) {
                count = (int) (total_time - s);
                LogManager.d(TAG, "onCreate s " + s + "，count " + count);
                if (count > 0) {
                    handlerTime.postDelayed(run, 0);// 若倒计时时间没结束 则显示倒计时
                }
            }
        }
    }

    // 申请读取和接收短信的权限
    private void requestPermission() {
        // Lists only the SMS permissions that are not yet granted. The request with code 1001 is
        // sent only if at least one is missing.
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_SMS");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECEIVE_SMS") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.RECEIVE_SMS");
        }
        String[] array = new String[permissions.size()];
        permissions.toArray(array);
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, array, 1001);
        }
    }

    private void sendSMS() {
        // A running countdown has count between 1 and 119. At 0, or at total_time, a new code may
        // be requested.
        if (count > 0 && count != total_time) { //表示还在倒计时内
            ToastUtils.showShort(VerificationSMSActivity.this, R.string.code_too_frequently); // 请勿频繁操作！
            return;
        }
        // The timestamp is saved before the request goes out, so the rate limit and the restored
        // countdown apply even if the request then fails.
        SharedPrefsStrListUtil.putStringValue(this, COUNTDOWN_TIME, System.currentTimeMillis() + "");// 重新计时 发送一次验证码覆盖一次
        // run starts from the current count, which is back at total_time after a finished
        // countdown, so it shows 120 and counts down.
        handler.postDelayed(run, 0);// 重新显示倒计时
        // The phone goes in unencoded; the device id is added only when available, and the xtype
        // fragment is added last.
        String url = "https://api.service.example:2020/v1/login/getVerifyCode?phone=" + phone;
        String imei = AndroidDevices.getDeviceId();//获取IMEI号码
        if (imei != null)
            url += "&imei=" + imei;
        url += Get_xtype();
        LogManager.d(TAG, "getSMScode url: " + url);
        // OkHttp calls these callbacks on a background thread, so every toast and view change is
        // moved to the UI thread with runOnUiThread.
        HttpUtils.okHttpClient(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getCode onFailure: ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(VerificationSMSActivity.this, R.string.network_exception);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the network thread, because reading it may block; only
                // the resulting string goes to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "getCode result: " + result);
                            // Expects {"error":{"errorCode":n,"msg":...}}. A missing key or a body
                            // that is not JSON throws, and the catch shows the generic code_fail
                            // toast.
                            JSONObject json = new JSONObject(result);
                            JSONObject error = json.getJSONObject("error");
                            int errorcode = error.getInt("errorCode");//0 正常处理
                            if (errorcode == 0) { //正常
                                ToastUtils.showShort(VerificationSMSActivity.this, R.string.code_send);
                                exit_smsactivity = false;
                            } else {
                                String msg = error.getString("msg");
                                ToastUtils.showShort(VerificationSMSActivity.this, msg + "");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getCode Exception e: ", e);
                            ToastUtils.showShort(VerificationSMSActivity.this, getString(R.string.code_fail));//获取验证码失败
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * 注册接口
     */
    private void register() {//注册
        if (isbusy)
            return;
        isbusy = true;
        // The nickname is encoded with StringUtils and the password with Uri.encode; the phone and
        // code go in as they are.
        String xf_name = StringUtils.toURLEncoded(nick);// 账号昵称
        String url = "https://reg.service.example:2020/?action=add&out_format=json&tel=" + phone + "&xf_name=" + xf_name + "&im_user_pass=" + Uri.encode(pass);
        url += "&active_code=" + code;// 验证码
        String imei = AndroidDevices.getDeviceId();//获取IMEI号码
        if (imei != null)
            url += "&deviceid=" + imei;
        LogManager.d(TAG, "register request");
        HttpUtils.okHttpClient(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "register onFailure e: ", e);
                // The failure path only logs and clears isbusy, so the user can submit again by
                // refilling the grid.
                isbusy = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Cleared before the body is read, so an exception while reading still leaves new
                // requests allowed.
                isbusy = false;
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "register result: " + result);
                            // The reply body is encrypted; the verification code the user entered
                            // serves as the key for decoding it.
                            String strJson = DesBase64.DecodeString_ver1(result, code);
                            LogManager.d(TAG, "register strJson: " + strJson);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(TAG, "register json: " + json.toString());
                            int status = json.getInt("result");//1 成功 -2验证码错误
                            if (status == 1) {
                                // getInt throws if "regedit" is missing, which lands in the catch
                                // and shows register_fail.
                                String reg = json.getInt("regedit") + "";// regedit为1表示账号已经注册
                                if ("1".equals(reg)) {// 该手机号已经注册过了
                                    ToastUtils.showLong(VerificationSMSActivity.this, R.string.isregister);
                                    return;
                                }
                                // Order on success: save the profile bean, the phone as the
                                // display user name, and the password; log in with the user_name
                                // the server returned; post message 43; then close.
                                PhoneUserBean bean = new PhoneUserBean(nick);
                                boolean bool = SharedPrefsStrListUtil.putObjectToShare(VerificationSMSActivity.this, bean, "thirdparty_bean");
                                LogManager.d(TAG, "register bool: " + bool);

                                final String theuser_name = json.getString("user_name");
                                SharedPrefsStrListUtil.putStringValue(VerificationSMSActivity.this, "simplify_user_name", phone);// 保存手机号为用户名
                                SharedPrefsStrListUtil.putStringValue(VerificationSMSActivity.this, "user_password", pass);// 本地免登录
                                doLogin(theuser_name, pass);// 登录
                                BaseHandleMessage.getInstance().setHandlerMessage(43, null);
                                finish();
                            } else if (status == -2) {
                                ToastUtils.showLong(VerificationSMSActivity.this, R.string.input_code_error);
                            } else {
                                ToastUtils.showLong(VerificationSMSActivity.this, R.string.register_fail);//注册失败
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(VerificationSMSActivity.this, R.string.register_fail);//注册失败
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Checks in order: phone present, phone format, password present, then length. A length of
        // 5 or 20 is rejected and 6 to 19 is accepted.
        if (isbusy)
            return;
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.phone_email_null));//手机号邮箱不能为空
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.showLong(this, getString(R.string.phone_regular));//手机号格式不正确
            return;
        }
        if (pass == null || pass.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));//密码不能为空
            return;
        }
        if (pass.length() <= 5 || pass.length() >= 20) {
            ToastUtils.showLong(this, getString(R.string.paddword_length));//密码长度需在6-19个字符内
            return;
        }
        isbusy = true;
        // Uses the logged-in JID from the "userjid_key" extra, cut at "@" by
        // StringUtils.subStringStart.
        String user_name = StringUtils.subStringStart(user, "@");// 登录的账户名
        // The stored login password, or an empty string if none is saved, goes as an MD5 digest in
        // im_user_pass. The new password from the extra goes URL-encoded as new_im_user_pass.
        String oldPassword = SharedPrefsStrListUtil.getStringValue(this, "user_password", "");
        String newpass = HashUtil.hash(oldPassword, "MD5");// MD5摘要
        String url = "https://reg.service.example:2020/?action=bind_phone&out_format=json&user_name=" + user_name + "&tel=" + phone + "&im_user_pass=" + newpass + "&new_im_user_pass=" + Uri.encode(pass) + "&code=1&active_code=" + code;
        String imei = AndroidDevices.getDeviceId();//获取IMEI号码
        if (imei != null)
            url += "&deviceid=" + imei;
        LogManager.d(TAG, "bindPhone request");
        HttpUtils.okHttpClient(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "bindPhone onFailure  e ", e);
                isbusy = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                isbusy = false;
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "bindPhone result " + result);
                            // Decoded with the stored plain password, not with its MD5 digest.
                            String strJson = DesBase64.DecodeString_ver1(result, oldPassword);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(TAG, "bindPhone json " + json);
                            int status = json.getInt("result");//1 成功
                            if (status == 1) { // 绑定成功
                                // Message 44 is posted before bindSuccess, which posts message 8
                                // and closes the screen.
                                BaseHandleMessage.getInstance().setHandlerMessage(44, null);
                                bindSuccess(pass, phone);
                            } else {
                                bindFaile(json);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(VerificationSMSActivity.this, R.string.bind_mobile_faile);//绑定失败
                            LogManager.d(TAG, "bindPhone  e " + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Always shows the failure toast. A reply with no err_msg throws JSONException into
     * bindPhone's catch, which shows the same toast.
     */
    private void bindFaile(JSONObject json) throws JSONException {
        json.getString("err_msg");
        ToastUtils.showLong(this, R.string.bind_mobile_faile);//绑定失败
    }

    /**
     * Saves the new password in preferences first, then into the account's connection settings,
     * then posts message 8 with the new phone and finishes.
     */
    private void bindSuccess(String pass, String phone) {
        ToastUtils.showLong(this, R.string.bind_mobile_success);//绑定成功
        SharedPrefsStrListUtil.putStringValue(this, "user_password", pass);
        updatePassword(pass);
        BaseHandleMessage.getInstance().setHandlerMessage(8, phone);
        finish();
    }

    /**
     * 修改手机号
     */
    private void changePhone() {
        if (isbusy)
            return;
        // Checks in order: new phone present, different from oldPhone, valid format, password
        // present. Unlike bindPhone, there is no length check.
        String user_name = StringUtils.subStringStart(user, "@");// 登录的账户名
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.phone_email_null));//手机号邮箱不能为空
            return;
        } else if (oldPhone != null && oldPhone.equals(phone)) {
            ToastUtils.showLong(this, getString(R.string.phone_same));//与旧手机号一致，请输入新的手机号
            return;
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtils.showLong(this, getString(R.string.phone_regular));//手机号格式不正确
            return;
        } else if (pass == null || pass.isEmpty()) {
            ToastUtils.showLong(this, getString(R.string.paddword_null));//密码不能为空
            return;
        }
        isbusy = true;
        // Uses the same bind_phone action as bindPhone, but sends the MD5 of pass, the old number
        // as tel and the new number as new_tel.
        String url = "https://reg.service.example:2020/?action=bind_phone&out_format=json&user_name=" + user_name + "&im_user_pass=" + HashUtil.hash(pass, "MD5") + "&tel=" + oldPhone + "&new_tel=" + phone;
        url += "&code=1&active_code=" + code;// 最新的验证码
        String imei = AndroidDevices.getDeviceId();//获取IMEI号码
        if (imei != null)
            url += "&deviceid=" + imei;
        LogManager.d(TAG, "changePhone request");
        HttpUtils.okHttpClient(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "umcModifybindPhone onFailure e", e);
                isbusy = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                isbusy = false;
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "umcModifybindPhone result: " + result);
                            // Decoded with the plain pass extra, the same value whose digest was
                            // sent.
                            String strJson = DesBase64.DecodeString_ver1(result, pass);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(TAG, "umcModifybindPhone json: " + json);
                            int status = json.getInt("result");//1 成功
                            if (status == 1) { // 绑定成功
                                ToastUtils.showLong(VerificationSMSActivity.this, R.string.bind_mobile_success);//绑定成功
                                // The result is set before finish() so the calling activity
                                // receives RESULT_OK.
                                VerificationSMSActivity.this.setResult(RESULT_OK);// 修改绑定手机号成功的数据返回
                                BaseHandleMessage.getInstance().setHandlerMessage(45, phone);
                                finish();
                            } else {
                                json.getString("err_msg");
                                ToastUtils.showLong(VerificationSMSActivity.this, R.string.modify_mobile_faile);//修改失败
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(VerificationSMSActivity.this, R.string.modify_mobile_faile);//修改失败
                            LogManager.d(TAG, "umcModifybindPhone e " + e);
                        }
                    }
                });
            }
        });
    }

    private void setUserPass() {
        if (isbusy)
            return;
        isbusy = true;
        // Sends the new password URL-encoded with the phone and code; the device id is added only
        // when available.
        String url = "https://reg.service.example:2020/?action=active&out_format=json&im_user_pass=" + Uri.encode(pass) + "&tel=" + phone;
        String codeurl = url + "&active_code=" + code;
        String imei = AndroidDevices.getDeviceId();//获取IMEI号码
        if (imei != null)
            codeurl += "&deviceid=" + imei;
        LogManager.d(TAG, "resetPassWord request");
        HttpUtils.okHttpClient(codeurl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "resetPassWord onFailure e: ", e);
                isbusy = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                isbusy = false;
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "resetPassWord result: " + result);
                            // As in register, the verification code is the key for the encrypted
                            // reply.
                            String strJson = DesBase64.DecodeString_ver1(result, code);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(TAG, "resetPassWord json: " + json);
                            int status = json.getInt("result");//1 成功
                            if (status == 1) {
                                ToastUtils.showLong(VerificationSMSActivity.this, getResources().getString(R.string.reset_success));//设置成功
                                // Opens the login home screen, posts message 42, and closes, so
                                // the user signs in again with the new password.
                                startActivity(LoginHomeActivity.createIntent(VerificationSMSActivity.this));
                                BaseHandleMessage.getInstance().setHandlerMessage(42, null);
                                finish();
                            } else {
                                json.getString("err_msg");
                                ToastUtils.showLong(VerificationSMSActivity.this, R.string.reset_fail);// 设置失败
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(VerificationSMSActivity.this, R.string.reset_fail);// 设置失败
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a reminder to enter the code, and a second press closes the
        // screen; sendSMS resets the flag after a successful send.
        if (exit_smsactivity == false) {
            exit_smsactivity = true;
            ToastUtils.showLong(this, R.string.enter_SMS_Code);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler fall back to its own handleMessage, which does nothing for
        // a plain Handler created with a Callback.
        gpv.performClick();
        return false;
    }

    protected void updatePassword(String password) {
        // Runs only when an account was passed in the intent and the password is non-empty;
        // otherwise, only the preferences copy saved in bindSuccess changes.
        if (account != null && password != null && !password.isEmpty()) {
            LogManager.d(TAG, "updatePassword");
            AccountItem accountItem = AccountManager.getInstance().getAccount(account);
            ConnectionSettings connectionSettings = accountItem.getConnectionSettings();
            connectionSettings.setPassword(password);// 本地保存
            // Passes every current setting back unchanged, replacing only the password, so the
            // account's host, proxy, TLS and sync options stay as they were.
            AccountManager.getInstance().updateAccount(accountItem.getAccount(), connectionSettings.isCustomHostAndPort(),
                    connectionSettings.getHost(), connectionSettings.getPort(), connectionSettings.getServerName(),
                    connectionSettings.getUserName(), accountItem.isStorePassword(), password, connectionSettings.getResource(),
                    accountItem.getPriority(), accountItem.isEnabled(), connectionSettings.isSaslEnabled(), connectionSettings.getTlsMode(),
                    connectionSettings.useCompression(), connectionSettings.getProxyType(), connectionSettings.getProxyHost(),
                    connectionSettings.getProxyPort(), connectionSettings.getProxyUser(), connectionSettings.getProxyPassword(),
                    accountItem.isSyncable(), accountItem.getArchiveMode(), 0);
        }
    }

    /**
     * 登录功能实现
     */
    public void doLogin(final String name, final String pass) {
        // Builds the account JID from the server-returned user name and a fixed domain; this local
        // shadows the account field.
        final String account = name + "@" + "connect.service.example";
        try {
            ContactListActivity.is_RestupdateRecentChats = false;
            // The password is saved before addAccount, so it stays stored even if addAccount
            // throws.
            SharedPrefsStrListUtil.putStringValue(this, "user_password", pass);// 本地免登录
            // If this throws NetworkException, the later steps (source flag 5, message 60 and the
            // state sweep) are skipped and Application reports the error.
            AccountManager.getInstance().addAccount(account, pass, false, true, false, false);
            SharedPrefsStrListUtil.putIntValue(this, "thirdparty_from", 5);
            BaseHandleMessage.getInstance().setHandlerMessage(60, null);
            // Runs only after addAccount succeeds, so earlier user state is cleared only once the
            // new account has been added.
            sweepUserState();
        } catch (NetworkException e) {
            Application.getInstance().onError(e);
        }
    }

    /** At a login, forgets the previous user's state: the SDK token and the Me tab's vCard. */
    static void sweepUserState() {
        // These static fields are shared with other screens, which see null until a new session
        // fills them.
        PaymentActivity.uid = null;
        PaymentActivity.accesstoken = null;
        PaymentActivity.aesKey = null;// 做一个状态清扫
        MeFragment.vCard = null;
    }
}
