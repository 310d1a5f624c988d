package com.renraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dorrotro.android.ui.dialog.RechargeMoneyDialog;
import com.dorrotro.android.utils.HttpUtils;
import com.jalmenix.phone.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stub.server.StubServer;

/** The renraro SDK checks against the stand-in server, and the "not enough coins" dialog. */
@RunWith(RobolectricTestRunner.class)
public class SdkChecksTest {

    @Before
    public void setUp() {
        // Every test here sends requests to the stub server, so it has to be up before the first
        // one.
        StubServer.ensureRunning();
    }

    /**
     * Blocks on the async OkHttp callback for at most 20 seconds. A failure comes out as an
     * ExecutionException, and a slow reply as a TimeoutException.
     */
    public static String get(String url) throws Exception {
        final CompletableFuture<String> body = new CompletableFuture<>();
        HttpUtils.okHttpClient(url, new Callback() {
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().string());
            }
        });
        return body.get(20, TimeUnit.SECONDS);
    }

    private static int code(CompletableFuture<String> reply) throws Exception {
        // Throws JSONException when the reply has no error.errorCode.
        return new JSONObject(reply.get(20, TimeUnit.SECONDS)).getJSONObject("error").getInt("errorCode");
    }

    private static CompletableFuture<String> checkApp(String appSign) {
        final CompletableFuture<String> reply = new CompletableFuture<>();
        CheckAppSdk sdk = new CheckAppSdk();
        sdk.setListener(new CheckAppSdk.onCheckAppListener() {
            public void onSuccess(String res) {
                reply.complete(res);
            }

            public void onError(IOException e) {
                reply.completeExceptionally(e);
            }
        });
        sdk.checkApp(false, "10001", "com.example.sdkdemo", "basic", appSign);
        return reply;
    }

    private static CompletableFuture<String> authorisation(String token) {
        final CompletableFuture<String> reply = new CompletableFuture<>();
        CheckAppAuthorizationStatus check = new CheckAppAuthorizationStatus();
        check.setListener(new CheckAppAuthorizationStatus.onCheckAppAuthorizationStatusListener() {
            public void onSuccess(String res) {
                reply.complete(res);
            }

            public void onError(IOException e) {
                reply.completeExceptionally(e);
            }
        });
        check.checkAuthorization(false, "10001", "com.example.sdkdemo", "basic", "stubsign", token);
        return reply;
    }

    /** A new user on the stand-in, logged in for a token (getpeertoken). */
    public static JSONObject newUser(String password) throws Exception {
        // Makes an 11-digit number. For example, nanoTime 123456789 gives 123456789 % 89999999 =
        // 33456790, then 43456790, so tel is 13843456790.
        String tel = "138" + (10000000 + (int) (System.nanoTime() % 89999999));
        get("https://api.vendor.example:2020/v1/login/getVerifyCode?phone=" + tel);
        // The verify code asked for above is read back from the stub server and given as
        // active_code at registration.
        String code = get("http://node.example:2018/stub/sms?tel=" + tel);
        get("https://reg.service.example:2020/?action=add&out_format=json&tel=" + tel + "&xf_name=Ann&im_user_pass=" + password + "&active_code=" + code);
        // The token request takes the MD5 of the password, where registration took it plain. The
        // reply gets the user name added as "user".
        return new JSONObject(get("https://key.vendor.example:2020/?action=getpeertoken&out_format=json&user_name=u" + tel
                + "&im_user_pass=" + com.dorrotro.android.utils.HashUtil.hash(password, "MD5"))).put("user", "u" + tel);
    }

    @Test
    public void checkAppKnowsTheAppOnlyWithItsSignature() throws Exception {
        assertEquals(0, code(checkApp("stubsign")));
        assertEquals(2, code(checkApp("othersign")));
    }

    @Test
    public void authorisationIsAskedOnceThenGranted() throws Exception {
        String token = newUser("pw1").getString("token");
        assertEquals(1, code(authorisation(token)));
        assertEquals(0, code(authorisation(token)));
        assertEquals(10, code(authorisation("bad")));
    }

    @Test
    public void rechargeDialogShowsTheMissingCoinsAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeMoneyDialog dialog = new RechargeMoneyDialog(activity);
        // An array, since the anonymous class cannot assign a local.
        final boolean[] sure = new boolean[1];
        dialog.setMoney("250");
        dialog.setOnClick(new RechargeMoneyDialog.onClick() {
            public void sure() {
                sure[0] = true;
            }
        });
        dialog.show();
        assertEquals("You need 250 more coins. Recharge now?", ((TextView) dialog.findViewById(R.id.difference_recharge)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();
        // Runs any work the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sure[0]);
        assertTrue(!dialog.isShowing());
    }
}
