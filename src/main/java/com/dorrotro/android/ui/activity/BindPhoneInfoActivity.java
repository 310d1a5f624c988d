/*
 * Shows the phone number bound to the signed-in user and lets them change it. The caller's
 * "userjid_key" and "phone_key" extras seed the screen, and the reset button opens
 * ModifyBindPhoneActivity with request code 8. A successful return sets isModify and calls
 * getUserInfo, which queries the server, decodes the reply and shows the new number. While the
 * activity lives, a handler registered with BaseHandleMessage also accepts messages 45 and 4.
 * Leaving by back or by the toolbar runs setResult, which posts message 8 with the phone when
 * isModify is set.
 */
package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class BindPhoneInfoActivity extends ManagedActivity implements View.OnClickListener {
    private static final String LOG_TAG = "BindPhoneInfoActivity";
    /**
     * Full JID from the "userjid_key" extra; getUserInfo sends only the part before "@".
     */
    private String user_name;
    private String phone;
    /**
     * Becomes true once the number has changed by any route (activity result or message 45); it
     * decides whether setResult posts message 8.
     */
    private boolean isModify = false;
    private TextView text_phone;
    private Button reset_button;

    public static Intent createIntent(Context context) {
        return new Intent(context, BindPhoneInfoActivity.class);
    }

    private void getUserInfo() {
        // With no JID there is no user to ask about, so no request is sent.
        if (user_name == null) {
            return;
        }

        final String user = StringUtils.subStringStart(user_name,"@");
        String user_password = SharedPrefsStrListUtil.getStringValue(this,"user_password","");
        // The stored password is sent as its MD5 hash from HashUtil, and the user name is passed
        // through Uri.encode so characters such as "&" or "+" cannot break the query string.
        String url = "https://reg.example:2020/?action=gettel&out_format=json&user_name=" + Uri.encode(user) + "&im_user_pass=" + HashUtil.hash(user_password, "MD5");
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp callback thread, because reading blocks and
                // the body can be consumed only once; the view update then moves to the UI thread.
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply is decoded with the plain stored password as key; any
                            // decode or JSON error falls into the catch and leaves the display as
                            // it was.
                            String decoded = DesBase64.DecodeString_ver1(result, user_password);
                            JSONObject jsonObject = new JSONObject(decoded);
                            LogManager.d(LOG_TAG,"getUserInfo result " + result);

                            // Only result 1 changes anything; every other code is dropped without
                            // feedback.
                            if (jsonObject.getInt("result") == 1) {
                                phone = jsonObject.getString("tel");
                                // phone is stored before this check, so setResult still posts the
                                // fetched number even if the view is missing.
                                if (text_phone == null) {
                                    return;
                                }

                                if (phone != null && !phone.isEmpty()) {
                                    text_phone.setText(phone);
                                } else {
                                    // An empty or null "tel" means no number is bound, so the
                                    // unbound label is shown instead.
                                    text_phone.setText(R.string.un_bind_mobile);
                                }
                            }

                        } catch (Exception e) {
                            LogManager.d(LOG_TAG,"Exception e " + e);
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.d(LOG_TAG,"onActivityResult");

        // 8 is the request code used by both launch paths (onClick and handler case 4); cancelled
        // results and other codes are ignored. isModify is set before the fetch finishes, so
        // leaving early still posts whatever phone holds then.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            LogManager.d(LOG_TAG,"onActivityResult BIND_PHONE");
            isModify = true;

            getUserInfo();
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // 45 carries a new phone string, which is shown and marks the screen as modified.
                case 45:
                    phone = (String) msg.obj;
                    text_phone.setText(phone);
                    isModify = true;
                    break;
                // 4 carries a UmcPhoneBean that may be null; its msisdn is forwarded as the new
                // phone only when it is non-empty.
                case 4:
                    UmcPhoneBean umcPhoneBean = (UmcPhoneBean)msg.obj;
                    Intent intent = new Intent(BindPhoneInfoActivity.this, ModifyBindPhoneActivity_old.class);
                    if (user_name != null) {
                        intent.putExtra("userjid_key", user_name);
                    }
                    if (umcPhoneBean != null && !umcPhoneBean.getMsisdn().isEmpty()) {
                        LogManager.d(LOG_TAG,"Handler umcPhoneBean " + umcPhoneBean.toString());
                        intent.putExtra("new_phone_key", umcPhoneBean.getMsisdn());
                        intent.putExtra("thirdparty_bean", umcPhoneBean);
                    }
                    // Unlike onClick, "phone_key" is put here even when phone is null.
                    intent.putExtra("phone_key", phone);
                    startActivityForResult(intent, 8);
                    break;
            }

            return false;
        }
    });

    private void setResult() {
        if (isModify) {
            // Posts message 8 with the current phone through BaseHandleMessage; the activity
            // finishes whether or not anything changed.
            BaseHandleMessage.getInstance().setHandlerMessage(8, phone);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogManager.d(LOG_TAG,"onBackPressed isModify " + isModify);
        setResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_button) {
            Intent intent = new Intent(this, ModifyBindPhoneActivity.class);
            if (user_name != null) {
                intent.putExtra("userjid_key", user_name);
            }
            if(phone != null){
                intent.putExtra("phone_key", phone);
            }
            // Request code 8 is what onActivityResult checks to know the change screen returned.
            startActivityForResult(intent, 8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_info);
        // Registered for the activity's lifetime and paired with the removal in onDestroy, so the
        // shared dispatcher does not keep the handler after the activity is gone.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        user_name = getIntent().getStringExtra("userjid_key");
        phone = getIntent().getStringExtra("phone_key");
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setTitle(R.string.phone_title);
        new BarPainter(this, toolbar).setDefaultColor();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(LOG_TAG,"setNavigationOnClickListener isModify " + isModify);
                setResult();
            }
        });

        reset_button = findViewById(R.id.reset_button);
        reset_button.setOnClickListener(this);
        text_phone = findViewById(R.id.text_phone);
        // A null extra leaves the layout's default text; the server is only asked after a
        // successful change, not here.
        if (phone != null) {
            text_phone.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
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
