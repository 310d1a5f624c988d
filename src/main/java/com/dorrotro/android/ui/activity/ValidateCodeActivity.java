/*
 * Shows a slide-the-puzzle captcha that must be solved before an SMS verification code is
 * requested for the register, bind-phone, change-phone and reset-password flows. The seek bar
 * drives the captcha view's swipe value, and releasing the bar asks the view to match. Failed
 * matches are counted, and the sixth failure starts a 120-second lockout whose start time is saved
 * in shared preferences, so reopening the screen resumes it. On success, some actions only post a
 * message through BaseHandleMessage and close; the others first call a registration-check
 * endpoint, then request the SMS code, then open VerificationSMSActivity with the intent extras
 * passed along.
 */
package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.widget.jigsawcaptcha.JigsawCaptchaView;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;
import com.jalmenix.play.util.AndroidDevices;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ValidateCodeActivity extends ManagedActivity {
    private SeekBar dragBar;
    private JigsawCaptchaView swipeCaptchaView;
    private TextView tv_code;
    /**
     * Failed matches since the last reset; only the end of a lockout countdown in run sets it back
     * to 0.
     */
    private int errorTotal = 0;
    private final static String TAG = "ValidateCodeActivity";
    private String action, phone, pass,nick;

    /**
     * Seconds left in the lockout; 120 means a full lockout.
     */
    private int count = 120;
    private Handler handlerTime;
    /**
     * Shared-preferences key holding the lockout start time as a millisecond string.
     */
    private final String COUNTDOWN_TIME = "countDownTime";
    private AccountJid account;

    private String user,oldPhone;
    /**
     * errorTotal reaches this value on the sixth failed match, which triggers the lockout.
     */
    private static final int MAXERROR = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.login_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setToolbarAndStatusBarColor(Color.parseColor("#ffffff"), Color.parseColor("#bbbbbb"));

        Intent intent = getIntent();
             action = intent.getStringExtra("action");
             phone = intent.getStringExtra("phone");
             oldPhone=intent.getStringExtra("oldPhone");
             nick = intent.getStringExtra("nick");
             pass = intent.getStringExtra("pass");
             user = intent.getStringExtra("userjid_key");
             account = (AccountJid) intent.getSerializableExtra("accountjid_key");


        swipeCaptchaView = findViewById(R.id.swipeCaptchaView);
        // nextInt(10000) % 2 gives 0 or 1 with about equal odds; on 1 the second puzzle image
        // replaces the layout's default.
        int r = new Random().nextInt(10000) % 2;
        if (r == 1) {
            swipeCaptchaView.setImageResource(R.drawable.sms_code1);
        }
        dragBar = findViewById(R.id.dragBar);
        tv_code = findViewById(R.id.tv_code);

        swipeCaptchaView.setOnCaptchaMatchCallback(new JigsawCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchFailed(JigsawCaptchaView swipeCaptchaView) {
                LogManager.d(TAG, "matchFailed() called with: swipeCaptchaView = [" + swipeCaptchaView + "]");
                errorTotal++;
                // Failures one to five get a fresh puzzle and a reset bar; the sixth shows the
                // error, saves the start time and starts the countdown.
                if (errorTotal < MAXERROR) {
                    swipeCaptchaView.createCaptcha();
                    dragBar.setProgress(0);
                } else {
                    ToastUtils.showLong(ValidateCodeActivity.this, getResources().getString(R.string.code_verify_error));
                    // Saved before countDownTime runs, so the elapsed time it computes is 0 and
                    // count becomes 120.
                    SharedPrefsStrListUtil.putStringValue(ValidateCodeActivity.this, COUNTDOWN_TIME, System.currentTimeMillis()+"");
                    dragBar.setEnabled(false);
                    countDownTime();
                }
            }

            @Override
            public void matchSuccess(JigsawCaptchaView swipeCaptchaView) {
                // Disables the bar so no further drags happen while the network checks run.
                dragBar.setEnabled(false);
                is_Phone_Open_Reg();
            }
        });

        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swipeCaptchaView.setCurrentSwipeValue(progress);
                // The hint text shows only while the bar sits at 0 and hides once the user starts
                // dragging.
                if (progress<=0){
                    dragBar.setProgress(0);
                    tv_code.setVisibility(View.VISIBLE);
                }else {
                    tv_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar's maximum is reset on every touch so its range always matches the
                // captcha view's current maximum swipe value.
                dragBar.setMax(swipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogManager.d(TAG, "onStopTrackingTouch() called with: seekBar = [" + seekBar + "]");
                swipeCaptchaView.matchCaptcha();
            }
        });
        // Resumes a lockout saved within the last 120 seconds, for example one saved 30 s ago
        // continues with count 90.
        countDownTime();
    }

    // Maps the current action to the xtype query parameter
    private String Get_xtype() {
        // Null or unrecognised actions fall back to xtype 0; the leading "&" lets the result be
        // appended to a URL that already has a query.
        String xtype="&xtype=0";
        if (action!=null&&action.equals("register")){
            xtype="&xtype=1";
        }else if (action!=null&&action.equals("bindPhone")){
            xtype="&xtype=2";
        }else if (action!=null&&action.equals("changePhone")){
            xtype="&xtype=3";
        }else if (action!=null&&action.equals("resetPass")){
            xtype="&xtype=4";
        }
        return xtype;
    }

    private void countDownTime() {
        handlerTime = new Handler();
        long currentTimeMillis = System.currentTimeMillis();
        String str = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME, null);
        if (str != null) {
            // Integer division truncates to whole seconds; the range check ignores a future
            // timestamp (negative s) and an expired one, and s = 120 gives count 0, so nothing is
            // posted and the bar stays enabled.
            Long s = (currentTimeMillis - Long.parseLong(str)) / 1000;
            if (0 <= s && s <= 120) {
                count = (int) (120 - s);
                if (count > 0) {
                    handlerTime.postDelayed(run, 0);
                }
            }
        }
    }

    /**
     * Each tick while count > 0 keeps the captcha and bar disabled, decrements count and reposts
     * itself one second later. At 0 it re-enables both, builds a new puzzle and resets count to
     * 120 and errorTotal to 0, ending the lockout. With count 2, ticks run at 0 s and 1 s and the
     * third tick at 2 s does the reset.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                swipeCaptchaView.setEnabled(false);
                dragBar.setEnabled(false);
                count--;
                handlerTime.postDelayed(run, 1000);
                // The same error text is set on every tick; the remaining seconds are not
                // displayed.
                tv_code.setText(getResources().getString(R.string.code_verify_error));
            } else {
                swipeCaptchaView.setEnabled(true);
                dragBar.setEnabled(true);
                dragBar.setProgress(0);
                swipeCaptchaView.createCaptcha();
                count = 120;
                errorTotal=0;
                tv_code.setText(getResources().getString(R.string.drag_thepuzzle));
            }
        }
    };
    /**
     * Four actions post a numbered message to BaseHandleMessage and finish without any network
     * call; every other action, including null, goes on to the registration check.
     */
    private void is_Phone_Open_Reg() {
        if (action!=null){
            if (action.equals("old_resetPass")){
                BaseHandleMessage.getInstance().setHandlerMessage(46,null);
                finish();
                return;
            }else if (action.equals("old_register")){
                BaseHandleMessage.getInstance().setHandlerMessage(47,null);
                finish();
                return;
            }else if (action.equals("old_bindPhone")){
                BaseHandleMessage.getInstance().setHandlerMessage(48,null);
                finish();
                return;
            } else if (action.equals("loginuser")){
                BaseHandleMessage.getInstance().setHandlerMessage(49,null);
                finish();
                return;
            }
        }
        String requestUrl = "https://reg.vendor.example:2020/?action=getreguser&tel=" +phone;
        final String imei=AndroidDevices.getImei();
        // The IMEI is appended only when available, and the same value later picks the key used to
        // decode the reply.
        if (imei!=null){
            requestUrl=requestUrl+"&imei="+imei;
        }
        requestUrl=requestUrl+Get_xtype();
        LogManager.d(TAG, "is_Phone_Open_Reg url: " + requestUrl);
        HttpUtils.okHttpClient(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(TAG, "userLogin isMobile onFailure e " + e);
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ValidateCodeActivity.this,R.string.network_exception);
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp callback thread, and the UI work is then posted
                // to the main thread.
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strJson="";
                            // The decoding key is the IMEI when it was sent and the phone number
                            // otherwise.
                            if (imei!=null){
                                strJson = DesBase64.DecodeString_ver1(result, imei);
                            }else {
                                strJson = DesBase64.DecodeString_ver1(result, phone);
                            }
                            LogManager.d(TAG, "userLogin isMobile strJson " + strJson);
                            JSONObject jsonObj = new JSONObject(strJson);
                            int status = jsonObj.getInt("result");
                            // Result 1 continues to sendSMS, -2 shows the action-specific error
                            // and closes, and any other value or a parse failure shows the network
                            // error and closes.
                            if (status == 1) {
                                sendSMS();
                            } else if (status==-2){
                                return_error();
                                finish();
                            } else {
                                ToastUtils.showShort(ValidateCodeActivity.this,R.string.network_exception);
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(ValidateCodeActivity.this,R.string.network_exception);
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses the toast for a -2 reply by action; other actions, including null, show nothing
     * before the caller finishes.
     */
    private void return_error() {
        if (action==null)return;
        if (action.equals("register")){
           ToastUtils.showShort(this,R.string.phone_is_reg);
        }else if (action.equals("bindPhone")||action.equals("changePhone")){
            ToastUtils.showShort(this,R.string.phone_is_band);
        } else if (action.equals("resetPass")){
            ToastUtils.showShort(this,R.string.reset_fail);
        }
    }

    private void sendSMS() {
        String requestUrl = "https://api.vendor.example:2020/v1/login/getVerifyCode?phone=" + phone;
        final String imei=AndroidDevices.getImei();
        if (imei!=null){
            requestUrl=requestUrl+"&imei="+imei;
        }
        requestUrl=requestUrl+Get_xtype();
        LogManager.d(TAG, "getSMScode url: " + requestUrl);
        HttpUtils.okHttpClient(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getCode onFailure: ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ValidateCodeActivity.this, R.string.network_exception);
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(TAG, "getCode result: " + result);
                            JSONObject json = new JSONObject(result);
                            // Success is error.errorCode == 0; any other code shows the server's
                            // own error message.
                            int code=json.getJSONObject("error").getInt("errorCode");
                            if (code==0){
                                ToastUtils.showLong(ValidateCodeActivity.this, R.string.code_send);
                                // The next screen is started before finish(), so this captcha
                                // screen leaves the back stack.
                                run_reg_VerificationSMSActivity();
                                finish();
                            }else {
                                String msg=json.getJSONObject("error").getString("msg");
                                ToastUtils.showShort(ValidateCodeActivity.this, ""+msg);
                                finish();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getCode Exception e: ", e);
                            ToastUtils.showShort(ValidateCodeActivity.this, getString(R.string.code_fail));
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * The forwarded extras depend on the action: only bindPhone passes the account, changePhone
     * adds oldPhone, and register adds nick. Actions outside these four cases start nothing.
     */
    private void run_reg_VerificationSMSActivity() {
        switch (action) {
            case "bindPhone":
                startActivity(new Intent(this, VerificationSMSActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", action)
                        .putExtra("phone", phone)
                        .putExtra("pass", pass)
                        .putExtra("userjid_key", user)
                        .putExtra("accountjid_key",(Parcelable) account));
                break;
            case "changePhone":
                startActivity(new Intent(this, VerificationSMSActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", action)
                        .putExtra("phone", phone)
                        .putExtra("oldPhone", oldPhone)
                        .putExtra("pass", pass)
                        .putExtra("userjid_key", user));
                break;
            case "register":
                startActivity(new Intent(this, VerificationSMSActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", action)
                        .putExtra("phone", phone)
                        .putExtra("pass", pass)
                        .putExtra("nick", nick));
                break;
            case "resetPass":
                startActivity(new Intent(this, VerificationSMSActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("action", action)
                        .putExtra("phone", phone)
                        .putExtra("pass", pass));
                break;
        }
    }
}
