package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.utils.DesBase64;

import org.jivesoftware.smack.SmackConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.StubServer;

/** What the account screen tests share: the servers, users registered at the server, bounded waits. */
public abstract class AccountTestSupport {

    @BeforeClass
    public static void startProsody() throws Exception {
        // Runs once per test class; a nonzero exit from the start script fails every test in it.
        assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
    }

    @Before
    public void startServer() {
        StubServer.ensureRunning();
        SmackConfiguration.getVersion(); // sets up Smack's Base64, which DesBase64 uses
    }

    @After
    public void removeAccounts() {
        // Walks a copy, so removing accounts never changes the collection being iterated.
        for (AccountJid account : new ArrayList<>(AccountManager.getInstance().getEnabledAccounts())) {
            AccountManager.getInstance().removeAccount(account);
        }
    }

    protected static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    protected static String newPhone() {
        // For a non-negative nanoTime the suffix is 10000000..99999998, always eight digits, e.g.
        // 13910000000.
        return "139" + (10000000 + (int) (System.nanoTime() % 89999999));
    }

    /** A user registered straight at the server (code asked, then action=add); returns its user name. */
    protected static String registerUser(String tel, String pass) throws Exception {
        get("https://api.vendor.example:2020/v1/login/getVerifyCode?phone=" + tel + "&xtype=1");
        // The code exists only after getVerifyCode above, and it is fetched from the local stub
        // rather than by SMS.
        String code = get("http://127.0.0.1:2018/stub/sms?tel=" + tel);
        String body = get("https://reg.service.example:2020/?action=add&out_format=json&tel=" + tel
                + "&xf_name=Ann&im_user_pass=" + pass + "&active_code=" + code);
        // The add response is DES/Base64 text keyed by the same verify code sent with it.
        return new JSONObject(DesBase64.DecodeString_ver1(body, code)).getString("user_name");
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second budget; the condition is polled every 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread work before each check, or UI updates never land.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails only after a false check past the deadline, so the last check still counts.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains tasks posted during creation before the test touches views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static Intent next(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in the
        // array.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
