/*
 * Asks a remote endpoint to verify an app's SDK registration. checkApp builds a query URL from the
 * client id, package and scope, adds appSign when needed, logs it and sends it through the shared
 * HTTP helper. The asynchronous callback passes the raw response text or the I/O error to the
 * listener set through setListener, so set the listener before checkApp runs.
 */
package com.renraro;

import android.util.Log;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.HttpUtils;
import com.renraro.auth.utils.MD5Util;
import com.renraro.xfpay.PaySdkConstants;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckAppSdk {
    private static final String TAG = "CheckAppSdk";
    /**
     * May be null, and then the reply is only logged.
     */
    private onCheckAppListener listener;

    public interface onCheckAppListener {
        void onSuccess(String res);

        void onError(IOException e);
    }

    private String createSign(SortedMap<Object, Object> parameters, String AppSecretKey) {
        StringBuffer sb = new StringBuffer();
        Set set = parameters.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v
                    && !"".equals(v)
                    && !"sign".equals(k)
                    && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        return MD5Util.getMD5String(sb.append("key=" + AppSecretKey).toString(), null).toUpperCase();
    }

    /**
     * 校验sdk
     */
    public void checkApp(boolean isPayForH5, String client_id, String appPackage, String scope, String appSign) {
        StringBuilder builder = new StringBuilder();
        // Values are appended without URL encoding, straight after the base URL constant.
        builder.append(PaySdkConstants.CHECK_APP_URL).append("client_id=").append(client_id).append("&appPackage=");

        String url = builder.append(appPackage).append("&scope=").append(scope).toString();

        // Example: with isPayForH5 true, client_id a, package p and scope s, the query reads
        // client_id=a&appPackage=p&scope=s; with false, &appSign= and the signature follow.
        if (!isPayForH5) {
            url += "&appSign=" + appSign;
        }
        LogManager.d(TAG, "checkApp url " + url);

        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called for network or I/O failures only; HTTP error statuses arrive in
                // onResponse instead.
                Log.e(TAG, "checkApp  onFailure e", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read once into a string, logged in full, then handed to the
                // listener unparsed.
                String result = response.body().string();
                LogManager.d(TAG, "checkApp  result " + result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public void setListener(onCheckAppListener listener){
        this.listener = listener;
    }
}
