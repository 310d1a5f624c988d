/*
 * Verifies the current phone number before a new one is bound. A code is sent to the number passed
 * in as phone_key, the typed code is handed to ModifyBindPhoneActivity_old, and a RESULT_OK from
 * that screen is passed back to this screen's caller. The code button shows a 60-second countdown
 * driven by a Handler posting run. The start time is saved in shared preferences, so reopening the
 * screen resumes the countdown.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.DesBase64;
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

public class VerifyOldPhoneActivity extends ManagedActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private static final String LOG_TAG = VerifyOldPhoneActivity.class.getSimpleName();
    private EditText account_code;
    private ImageView line_code;
    private Button next_button, code_button_phone;
    private String user_name, oldPhone;
    /**
     * A value of 60 means no countdown is running; onClick uses it to allow a new code request.
     */
    private int count = 60;
    private Handler handler;
    /**
     * A different key from the captcha screen's, so the two timers do not affect each other.
     */
    private final String COUNTDOWN_TIME = "countDown_time";

    private void countDownTime() {
        handler = new Handler();
        long currentTimeMillis = System.currentTimeMillis();
        String str = SharedPrefsStrListUtil.getStringValue(this, COUNTDOWN_TIME, null);
        if (str != null) {
            Long s = (currentTimeMillis - Long.parseLong(str)) / 1000;
            // Requires at least one whole second elapsed; for a time saved 15 s ago count becomes
            // 45 and the button starts at 45.
            if (0 < s && s <= 60) {
                count = (int) (60 - s);
                LogManager.d(LOG_TAG, "onCreate s " + s + "，count " + count);
                if (count > 0) {
                    handler.postDelayed(run, 0);
                }
            }
        }
    }

    /**
     * Each tick shows count on the button, decrements it and reposts one second later. At 0 it
     * restores the label and sets count back to 60, which makes the button usable again.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (code_button_phone != null) {
                if (count > 0) {
                    code_button_phone.setText("" + count);
                    count--;
                    handler.postDelayed(run, 1000);
                } else {
                    code_button_phone.setText(R.string.get_code);
                    count = 60;
                }
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, VerifyOldPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_old_phone);

        user_name = getIntent().getStringExtra("userjid_key");
        oldPhone = getIntent().getStringExtra("phone_key");

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setTitle(R.string.verify_old_phone);
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        next_button = findViewById(R.id.next_button);
        code_button_phone = findViewById(R.id.code_button_phone);
        next_button.setOnClickListener(this);
        code_button_phone.setOnClickListener(this);

        account_code = findViewById(R.id.account_code);
        account_code.setOnFocusChangeListener(this);
        line_code = findViewById(R.id.line_code);
        countDownTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so run stops touching this activity's views after it is destroyed.
        handler.removeCallbacks(run);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_button:
                    nextBind();
                    break;
                case R.id.code_button_phone://发送验证码
                    // Taps during a running countdown are ignored.
                    if (count != 60) return;
                    getCode();
                    break;
            }
    }

    private void getCode() {
        if (oldPhone == null || oldPhone.isEmpty()) {
            ToastUtils.showLong(this, R.string.phone_email_null);
            return;
        }
        if (!StringUtils.isMobile(oldPhone)) {
            ToastUtils.showLong(this, R.string.phone_regular);
            return;
        }
        // The timestamp is saved and the countdown started before the request is sent, so the
        // countdown runs even if the request fails; onFailure only logs.
        SharedPrefsStrListUtil.putStringValue(this, COUNTDOWN_TIME, System.currentTimeMillis() + "");
        handler.postDelayed(run, 0);
        String address = "http://node.vendor.example:2018/?action=send_code&out_format=json&tel=" + oldPhone;
        LogManager.d(LOG_TAG, "getCode url: " + address);
        HttpUtils.okHttpClient(address, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "getCode onFailure e: ", e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG, "getCode result: " + result);
                            // The reply is decoded with oldPhone as the key; result 1 means the
                            // code was sent.
                            String strJson = DesBase64.DecodeString_ver1(result, oldPhone);
                            JSONObject json = new JSONObject(strJson);
                            LogManager.d(LOG_TAG, "getCode json: " + json);
                            int status = json.getInt("result");
                            if (status == 1) {
                                ToastUtils.showLong(VerifyOldPhoneActivity.this, R.string.code_send);
                            } else {
                                ToastUtils.showLong(VerifyOldPhoneActivity.this, R.string.code_fail);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(VerifyOldPhoneActivity.this, R.string.code_fail);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only checks that the code is non-empty; the code itself is passed on as old_code_key and
     * checked elsewhere, with request code 8.
     */
    private void nextBind() {
        String code = account_code.getText().toString();
        if (code == null || code.isEmpty()) {
            ToastUtils.showLong(this, R.string.input_activation_code);
            return;
        }
        Intent mIntent = new Intent(this, ModifyBindPhoneActivity_old.class);
        if (user_name != null) {
            mIntent.putExtra("userjid_key", user_name);
        }
        mIntent.putExtra("phone_key", oldPhone);
        mIntent.putExtra("old_code_key", code);
        startActivityForResult(mIntent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 8 is passed back; a cancelled result leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.account_code) {
            // The underline image is marked selected only while the code field has focus.
            if (hasFocus) {
                line_code.setSelected(true);
            } else {
                line_code.setSelected(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
