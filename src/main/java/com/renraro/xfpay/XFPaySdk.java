package com.renraro.xfpay;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.activity.PaymentActivity;
import com.dorrotro.android.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Builds and pays an SDK order with the user's coins. Replies arrive on the HTTP thread; the
 * balance they carry is kept in balance before the listener is told. An invalid token
 * (errorCode 10) goes to onAccountError instead.
 */
public class XFPaySdk {

    private static final String TAG = "XFPaySdk";
    private static final String BUILD_ORDER_URL = "https://api.vendor.example:2020/v1/pay/buildOrder?";
    private static final String PAY_ORDER_URL = "https://api.vendor.example:2020/v1/pay/payOrder?";

    /** The user's coins as the last order reply gave them. */
    public static String balance;
    /** The coins after a recharge (recharge centre). */
    public static String xfCoin;

    public interface onPayClickListener {
        void buildOrderInfoDone(String result);

        void buildOrderInfoError(IOException e);

        void payOrderDone(String result);

        void payOrderError(IOException e);

        void onAccountError(boolean tokenInvalid);
    }

    private final String clientId;
    private onPayClickListener listener;

    public XFPaySdk(String clientId) {
        this.clientId = clientId;
    }

    public void setOnPayClickListener(onPayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Values go into the query as given, so they must already be URL-encoded; uid and access_token
     * come from PaymentActivity's static fields, not from the arguments.
     */
    public void buildOrderInfo(String userId, String outTradeNo, String body, String xfCoin, String notifyUrl, String sign) {
        String url = BUILD_ORDER_URL + "client_id=" + clientId + "&userId=" + userId + "&out_trade_no=" + outTradeNo
                + "&body=" + body + "&xfCoin=" + xfCoin + "&notify_url=" + notifyUrl + "&sign=" + sign
                + "&uid=" + PaymentActivity.uid + "&access_token=" + PaymentActivity.accesstoken;
        request(url, true);
    }

    public void payOrder(String uid, String accessToken, String outTradeNo, String orderId) {
        String url = PAY_ORDER_URL + "client_id=" + clientId + "&uid=" + uid + "&out_trade_no=" + outTradeNo
                + "&orderId=" + orderId + "&access_token=" + accessToken;
        request(url, false);
    }

    /**
     * build picks which pair of callbacks runs; the listener must be set before any request, since
     * every path calls it.
     */
    private void request(String url, final boolean build) {
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on the HTTP thread, not the main thread.
                if (build) {
                    listener.buildOrderInfoError(e);
                } else {
                    listener.payOrderError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogManager.d(TAG, (build ? "buildOrder " : "payOrder ") + result);
                // A reply that is not JSON or has no error object is only logged and still reaches
                // the done callback with the raw text.
                try {
                    JSONObject json = new JSONObject(result);
                    // Token error: neither done callback runs and balance stays as it was.
                    if (json.getJSONObject("error").getInt("errorCode") == 10) {
                        listener.onAccountError(true);
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // Set before the listener is told, so the done callbacks already see the new
                    // balance.
                    if (data != null && data.has("balance")) {
                        balance = data.getString("balance");
                    }
                } catch (JSONException e) {
                    LogManager.d(TAG, "reply e " + e);
                }
                if (build) {
                    listener.buildOrderInfoDone(result);
                } else {
                    listener.payOrderDone(result);
                }
            }
        });
    }
}
