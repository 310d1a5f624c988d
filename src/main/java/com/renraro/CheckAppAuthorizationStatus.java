/*
 * Asks a remote endpoint for an app's authorization status. checkAuthorization builds a query URL
 * from the client id, package, scope and access token, logs it, and hands it to the shared HTTP
 * helper along with a callback. The callback passes either the response body or the I/O error to
 * the listener set through setListener. Set the listener before the call, because the callback
 * reads the field only when the reply arrives.
 */
package com.renraro;

import android.util.Log;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.HttpUtils;
import com.renraro.xfpay.PaySdkConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckAppAuthorizationStatus {
    private static final String TAG = "CheckAppAuthorizationStatus";
    /**
     * May be null, and then results are only logged.
     */
    private onCheckAppAuthorizationStatusListener listener;

    public interface onCheckAppAuthorizationStatusListener {
        void onSuccess(String res);

        void onError(IOException e);
    }

    /**
     * 检查当前App授权状态
     */
    public void checkAuthorization(boolean isPayForH5, String client_id, String appPackage, String scope, String appSign, String accessToken) {
        StringBuilder builder = new StringBuilder();
        // Values are appended as given, with no URL encoding here; the base URL constant supplies
        // whatever comes before client_id.
        builder.append(PaySdkConstants.CHECK_APP_AUTHORIZATION_STATUS_URL).append("client_id=").append(client_id).append("&appPackage=");
        builder.append(appPackage).append("&scope=").append(scope).append("&accessToken=");

        String url = builder.append(accessToken).toString();
        // appSign is added only when isPayForH5 is false; with true, the query ends at the access
        // token.
        if (!isPayForH5) {
            url += "&appSign=" + appSign;
        }
        // the access token is kept out of the log
        LogManager.d(TAG, "CheckAppAuthorizationStatus url "
                + (accessToken == null || accessToken.isEmpty() ? url : url.replace(accessToken, "***")));

        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "CheckAppAuthorizationStatus  onFailure e", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so bodies from error statuses also
                // reach onSuccess.
                String result = response.body().string();
                LogManager.d(TAG, "CheckAppAuthorizationStatus  result " + result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public void setListener(onCheckAppAuthorizationStatusListener listener) {
        this.listener = listener;
    }
}
