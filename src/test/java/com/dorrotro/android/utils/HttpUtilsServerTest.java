package com.dorrotro.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zhy.http.okhttp.callback.BitmapCallback;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stub.server.StubServer;

/** The app's HttpUtils + DesBase64 against the stand-in server, and an XMPP login to Prosody. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsServerTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        SmackConfiguration.getVersion(); // sets up Smack's Base64, which DesBase64 uses
    }

    /**
     * Turns HttpUtils' callback into a blocking call. A failure comes out of get wrapped in an
     * ExecutionException. After 20 seconds with no answer it throws TimeoutException.
     */
    private static String get(String url) throws Exception {
        final CompletableFuture<String> body = new CompletableFuture<>();
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().string());
            }
        });
        return body.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void registerReadPhoneAndLogInToXmpp() throws Exception {
        // A new number each run keeps registration from meeting an earlier user. For example, a
        // remainder of 12345678 gives 10000000 + 12345678 = 22345678, so the number is
        // "13922345678".
        String tel = "139" + (10000000 + (int) (System.nanoTime() % 89999999));
        JSONObject sent = new JSONObject(get("https://api.vendor.example:2020/v1/login/getVerifyCode?phone=" + tel + "&xtype=1"));
        assertEquals(0, sent.getJSONObject("error").getInt("errorCode"));
        // The verification code is read back from the stub server instead of a phone.
        String code = get("http://node.example:2018/stub/sms?tel=" + tel);

        String added = get("https://reg.service.example:2020/?action=add&out_format=json&tel=" + tel
                + "&xf_name=Ann&im_user_pass=pw+1&active_code=" + code);
        // The reply is encrypted with that code as the key.
        JSONObject reg = new JSONObject(DesBase64.DecodeString_ver1(added, code));
        assertEquals(1, reg.getInt("result"));
        assertEquals(0, reg.getInt("regedit"));
        String user = reg.getString("user_name");

        // The request carries the MD5 hash of the password, but the reply is decoded with the
        // plain password.
        String body = get("https://reg.example:2020/?action=gettel&out_format=json&user_name=" + user
                + "&im_user_pass=" + HashUtil.hash("pw+1", "MD5"));
        assertEquals(tel, new JSONObject(DesBase64.DecodeString_ver1(body, "pw+1")).getString("tel"));
        // Any exception counts here: a wrong key must not yield parseable JSON.
        try {
            new JSONObject(DesBase64.DecodeString_ver1(body, "pw+2"));
            fail("decoded with a wrong key");
        } catch (Exception expected) {
        }

        // Plain TCP on 5222 with security disabled. The login uses the user name returned by
        // registration.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("connect.service.example")
                .setHostAddress(InetAddress.getByName("connect.service.example"))
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, "pw+1")
                .build());
        connection.connect().login();
        assertTrue(connection.isAuthenticated());
        connection.disconnect();
    }

    @Test
    public void fetchesABitmap() throws Exception {
        // A one-element array lets the anonymous callback hand back its result.
        final Bitmap[] got = new Bitmap[1];
        HttpUtils.okHttpGetBitmap(RuntimeEnvironment.getApplication(), "https://api.vendor.example:2020/stub/logo.png", new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                got[0] = response;
            }
        });
        // Each pass idles the main looper so a callback posted there can run. It polls up to 100 ×
        // 100 ms = 10 s. onError is empty, so a failure shows as null.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got[0]);
    }
}
