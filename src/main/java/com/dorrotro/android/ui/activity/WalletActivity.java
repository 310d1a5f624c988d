/*
 * Shows the user's coin balance and links to recharge, order lists and online service. On every
 * resume, initAccountInfo checks the static uid, accesstoken and aesKey held by PaymentActivity.
 * If all three are present, it fetches the balance over HTTP. Otherwise it asks
 * PaymentActivity.initAccountInfo to obtain them, passing this screen's LOG_TAG. The handler
 * registered with BaseHandleMessage in onCreate, and removed in onDestroy, retries the request
 * when a message tagged with that LOG_TAG arrives. An errorCode of 10 from the server clears the
 * shared credentials and restarts the cycle. View updates from the HTTP callback are posted
 * through Application.runOnUiThread.
 */
package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.NetUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 钱包
 */
public class WalletActivity extends ManagedActivity {

    private static final String LOG_TAG = "WalletActivity";
    /**
     * Holds the "account" extra, cut in onCreate to the part before "@"; it is forwarded to
     * PaymentActivity as "accountStr".
     */
    private String accountStr;
    private String nickname;
    private RelativeLayout ll_recharge;//充值
    private RelativeLayout ll_recharge_record;//充值记录
    private RelativeLayout ll_bill_details;//账单详情
    private RelativeLayout ll_service;//在线客服
    private TextView tv_money;
    private ProgressBar pb;

    /**
     * Parsed from the same extra; it stays null if AccountJid.from throws, since the exception is
     * only printed.
     */
    private AccountJid account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        accountStr = getIntent().getStringExtra("account");
        nickname = getIntent().getStringExtra("nickname");

        try {
            account = AccountJid.from(getIntent().getStringExtra("account"));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();

        // Keeps only the local part of the address, e.g. "user@host" becomes "user".
        if (!accountStr.isEmpty()) {
            accountStr = accountStr.substring(0, accountStr.indexOf("@"));
            LogManager.d(LOG_TAG, "accountStr:" + accountStr);
        }
        tv_money = findViewById(R.id.tv_money);
        pb = findViewById(R.id.pb);
        // Placeholder shown until getMyAccountInfo answers with the real balance.
        tv_money.setText("0");

        ll_recharge = findViewById(R.id.ll_recharge);
        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, PaymentActivity.class).putExtra("accountStr", accountStr));
            }
        });
        // The recharge-record and bill-detail rows open the same OrdersActivity and differ only in
        // the "type" extra: "1" here, "2" below.
        ll_recharge_record = findViewById(R.id.ll_recharge_record);
        ll_recharge_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, OrdersActivity.class).putExtra("type", "1"));
            }
        });
        ll_bill_details = findViewById(R.id.ll_bill_details);
        ll_bill_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, OrdersActivity.class).putExtra("type", "2"));
            }
        });
        ll_service = findViewById(R.id.ll_service);
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转在线客服
                Intent intent = new Intent(WalletActivity.this, WebViewActivity.class);
                // Key 4 makes WebViewActivity show the customer-service page, whose URL carries
                // PaymentActivity.uid.
                intent.putExtra("web_view_key", 4);
                startActivity(intent);
            }
        });

        // Lets BaseHandleMessage deliver retry messages to this screen; it is paired with the
        // removal in onDestroy.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no retry is sent to a destroyed activity.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is refreshed after returning from PaymentActivity
        // or the order screens.
        initAccountInfo();
    }

    private void initAccountInfo() {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        // All three static values must be non-null and non-empty. If any is missing,
        // PaymentActivity.initAccountInfo is called with LOG_TAG, the same tag the handler below
        // compares with msg.obj before it retries.
        if (PaymentActivity.uid == null || PaymentActivity.uid.isEmpty()
                || PaymentActivity.accesstoken == null || PaymentActivity.accesstoken.isEmpty()
                || PaymentActivity.aesKey == null || PaymentActivity.aesKey.isEmpty()) {
            PaymentActivity.initAccountInfo(LOG_TAG);
        } else {
            getMyAccountInfo();
        }
    }

    private void getMyAccountInfo() {
        // The uid and access token are sent as query parameters of a GET URL.
        String paraString = "https://api.vendor.example:2020/v1/user/getUserInfo?uid=" + PaymentActivity.uid
                + "&access_token=" + PaymentActivity.accesstoken;
        // the access token is kept out of the log
        LogManager.d(LOG_TAG, "getMyAccountInfo  uid: " + PaymentActivity.uid);

        HttpUtils.okHttpClient(paraString, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //服务器连接不通
                Log.e(LOG_TAG, "getMyAccountInfo onFailure e: ", e);
                // The toast appears only when NetUtils reports no connection; the spinner is
                // hidden in every failure case.
                if (!NetUtils.isConnected(WalletActivity.this)) {
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(WalletActivity.this, getResources().getString(R.string.no_network_connection));
                        }
                    });
                }
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, and only the resulting string is
                // handed to the posted Runnable.
                final String res = response.body().string();
                LogManager.d(LOG_TAG, "getMyAccountInfo onResponse res " + res);
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A response without an "error" object throws a JSONException. The
                            // catch below then hides the spinner and leaves the balance as it was.
                            int errorCode = jsonObject.getJSONObject("error").getInt("errorCode");

                            // On code 0 the balance is read from data.userInfo.xfCoin; optString
                            // yields "" if that key is absent.
                            if (errorCode == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONObject jsonObjectUserInfo = data.optJSONObject("userInfo");
                                String money = jsonObjectUserInfo.optString("xfCoin");
                                tv_money.setText(money);
                            } else if (errorCode == 10) {
                                PaymentActivity.uid = null;
                                PaymentActivity.accesstoken = null;
                                PaymentActivity.aesKey = null;
                                initAccountInfo();
                            }
                            pb.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "getMyAccountInfo onResponse e: ", e);
                            pb.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * On message code 41 it re-runs getMyAccountInfo, but only when msg.obj equals this class's
     * LOG_TAG. Messages meant for other screens are ignored. Returning false leaves each message
     * unconsumed for any further handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41:
                    String msgIdString = (String) msg.obj;
                    if (msgIdString.equals(LOG_TAG)) {
                        getMyAccountInfo();//再次请求
                    }
                    break;
            }
            return false;
        }
    });

}
