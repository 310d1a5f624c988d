package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorrotro.android.data.SettingsManager;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.ui.fragment.FoundFragment;
import com.dorrotro.android.ui.fragment.MeFragment;
import com.dorrotro.android.ui.preferences.NotificationsSettings;
import com.dorrotro.android.ui.preferences.PreferenceEditor;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.parts.Localpart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Me and Found tabs, the settings hub and its screens, about, help, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeScreenTest extends AccountTestSupport {

    /**
     * One application instance per test, shared by every screen this class starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs user in on the login screen, as the app does, and waits for the connection. */
    private AccountJid connected(String user, String password) throws Exception {
        AccountFlowsTest.logIn(user.split("@")[0], password);
        AccountFlowsTest.awaitConnected();
        // The first enabled account is taken as the one just logged in.
        return AccountManager.getInstance().getEnabledAccounts().iterator().next();
    }

    /**
     * Adds the fragment to a fresh host activity. commitNow, unlike commit, runs the transaction
     * before returning, so the fragment's getView() is already set for the caller.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Clicks the view with this id under root and returns what next reports for the activity,
     * which callers read as the intent the click started.
     */
    private Intent click(android.app.Activity activity, android.view.View root, int id) throws Exception {
        root.findViewById(id).performClick();
        return next(activity);
    }

    @Test
    public void meTabShowsTheVCardNickOpensItsScreensAndLogsOff() throws Exception {
        // registerUser gives the local part, and the domain is added to make the full JID that the
        // extras are compared with.
        String user = registerUser(newPhone(), "secret1") + "@connect.service.example";
        AccountJid account = connected(user, "secret1");
        VCard vCard = new VCard();
        vCard.setNickName("Annie");
        // The nick is saved over the account's own connection before MeFragment is created, so the
        // fragment has "Annie" to load.
        org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(
                AccountManager.getInstance().getAccount(account).getConnection()).saveVCard(vCard);

        MeFragment me = new MeFragment();
        FragmentActivity host = host(me);
        android.view.View view = me.getView();
        // The nick arrives asynchronously, so it is awaited. The user name row shows only the
        // local part.
        await(() -> "Annie".equals(((TextView) view.findViewById(R.id.nick_name)).getText().toString()));
        assertEquals(user.split("@")[0], ((TextView) view.findViewById(R.id.user_name)).getText().toString());

        Intent wallet = click(host, view, R.id.layout_wallet);
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("Annie", wallet.getStringExtra("nickname"));
        Intent settings = click(host, view, R.id.setting_layout);
        assertEquals(PreferenceEditor.class.getName(), settings.getComponent().getClassName());
        assertEquals(user, settings.getStringExtra("userjid_key"));
        assertEquals(account, click(host, view, R.id.help_layout).getSerializableExtra("accountjid_key"));
        assertEquals(AboutActivity.class.getName(), click(host, view, R.id.about_layout).getComponent().getClassName());

        // One above the running version number, so an update counts as available when message 66
        // is posted.
        XfmainActivity.newVersionNumber = ContactListActivity.mVersionNumber + 1;
        BaseHandleMessage.getInstance().setHandlerMessage(66, null);
        await(() -> view.findViewById(R.id.gengxin_layout).isShown());
        // The badge is the second child, at index 1, of the update row's parent.
        ViewGroup badged = (ViewGroup) view.findViewById(R.id.gengxin_layout).getParent();
        assertEquals("new", ((TextView) badged.getChildAt(1)).getText().toString());
        view.findViewById(R.id.shared_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sms).performClick();
        // Only the end of the SMS body is checked, which must be the download link.
        assertTrue(next(host).getStringExtra("sms_body").endsWith("http://download.example/?t=wx&v=500391"));
        view.findViewById(R.id.shared_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_qq).performClick();
        Intent qq = next(host);
        // Action and package are joined in one string, so a failure shows both.
        assertEquals(Intent.ACTION_SEND + " com.tencent.mobileqq", qq.getAction() + " " + qq.getPackage());

        // Logging off needs the confirmation's positive button. After that, no account is left and
        // the login home is started.
        view.findViewById(R.id.exit_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !AccountManager.getInstance().hasAccounts());
        assertEquals(LoginHomeActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void settingsHubShowsTheBoundPhoneOpensItsScreensAndClosesOnLogOff() throws Exception {
        String tel = newPhone();
        String user = registerUser(tel, "secret2") + "@connect.service.example";
        // Stored before the hub starts, so it is in place when the hub opens.
        SharedPrefsStrListUtil.putStringValue(app, "user_password", "secret2");
        PreferenceEditor hub = start(PreferenceEditor.class, PreferenceEditor.createIntent(app)
                .putExtra("userjid_key", user));
        android.view.View view = hub.findViewById(R.id.fragment_container);
        // The bound phone is loaded asynchronously and must be the number the user registered
        // with.
        await(() -> tel.equals(((TextView) view.findViewById(R.id.tex_bind)).getText().toString()));
        Intent modify = click(hub, view, R.id.layout_modify_password);
        assertEquals(ModifyPasswordActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(tel, modify.getStringExtra("phone_key"));
        assertEquals(NotificationsSettings.class.getName(),
                click(hub, view, R.id.layout_preference_events).getComponent().getClassName());
        assertEquals(BindPhoneInfoActivity.class.getName(),
                click(hub, view, R.id.layout_bind_mobile).getComponent().getClassName());

        view.findViewById(R.id.log_off_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming log off finishes the hub itself.
        await(hub::isFinishing);
    }

    @Test
    public void settingsHubWithoutUserAsksToLogInFirst() throws Exception {
        // Started without "userjid_key", so the hub toasts a request to log in instead of opening
        // the password screen.
        PreferenceEditor hub = start(PreferenceEditor.class, PreferenceEditor.createIntent(app));
        hub.findViewById(R.id.layout_modify_password).performClick();
        awaitToast(app.getString(R.string.login_frist));
    }

    @Test
    public void persistentNotificationToggleIsWhatSettingsManagerReads() {
        NotificationsSettings screen = Robolectric.buildActivity(NotificationsSettings.class).setup().get();
        PreferenceFragment list = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        CheckBoxPreference persistent = (CheckBoxPreference) list.findPreference("events_persistent");
        // The box starts checked and SettingsManager agrees. Unchecking it is read back at once,
        // so both go through "events_persistent".
        assertTrue(persistent.isChecked() && SettingsManager.eventsPersistent());
        persistent.setChecked(false);
        assertFalse(SettingsManager.eventsPersistent());
    }

    @Test
    public void feedbackGoesToSupportAsAChatMessage() throws Exception {
        // A second, separate connection acts as the support user. Security is disabled, which is
        // why registration below must be allowed over an insecure connection.
        XMPPTCPConnection support = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("chat.example").setHost("chat.example").setUsernameAndPassword("support", "secret")
                .setSecurityMode(XMPPTCPConnectionConfiguration.SecurityMode.disabled).build());
        support.connect();
        try {
            org.jivesoftware.smackx.iqregister.AccountManager manager =
                    org.jivesoftware.smackx.iqregister.AccountManager.getInstance(support);
            manager.sensitiveOperationOverInsecureConnection(true);
            // This fails when "support" already exists on the server, and that failure is ignored
            // so the login below still runs.
            manager.createAccount(Localpart.from("support"), "secret");
        } catch (Exception alreadyThere) {
        }
        support.login();
        // A one-element array, because the listener lambda can only write through an effectively
        // final reference.
        String[] received = {null};
        ChatManager.getInstanceFor(support).addIncomingListener((from, message, chat) -> received[0] = message.getBody());
        // Feedback is sent as a chat message, so the app needs a connected account before the
        // screen opens.
        connected(registerUser(newPhone(), "secret3") + "@connect.service.example", "secret3");

        FeedBackActivity feedback = start(FeedBackActivity.class, FeedBackActivity.createIntent(app));
        feedback.findViewById(R.id.Submit_button).performClick();
        awaitToast(app.getString(R.string.feedback_empty));
        type(feedback, R.id.text_feed_back, "Nice app");
        // The 8 characters of "Nice app" leave 292, so the counter counts down from 300.
        assertEquals("292", ((TextView) feedback.findViewById(R.id.text_count)).getText().toString());
        type(feedback, R.id.text_contact_way, "ann@mail.example");
        feedback.findViewById(R.id.Submit_button).performClick();
        await(() -> received[0] != null);
        // Disconnected once the message is in, before the asserts can fail and skip it.
        support.disconnect();
        // The body is the feedback, a newline, then the contact.
        assertEquals("Nice app\nann@mail.example", received[0]);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void foundTabEntriesStartTheirScreens() throws Exception {
        FoundFragment found = new FoundFragment();
        FragmentActivity host = host(found);
        android.view.View view = found.getView();
        assertEquals(TryLuckyActivity.class.getName(), click(host, view, R.id.try_layout).getComponent().getClassName());
        assertEquals(DecoderActivity.class.getName(), click(host, view, R.id.qr_layout).getComponent().getClassName());
        view.findViewById(R.id.top_layout).performClick();
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(XfmainActivity.class.getName(), top.getComponent().getClassName());
        // The top entry opens XfmainActivity with the bare data "top:".
        assertEquals("top:", top.getDataString());
        // An empty scanned code is turned away with the EMPTY_USER_NAME toast.
        found.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().putExtra("qr_code", ""));
        awaitToast(app.getString(R.string.EMPTY_USER_NAME));
    }

    @Test
    public void aboutAndHelpRowsOpenTheirPages() throws Exception {
        AboutActivity about = start(AboutActivity.class, AboutActivity.createIntent(app));
        android.view.View view = about.getWindow().getDecorView();
        assertEquals(FeedBackActivity.class.getName(), click(about, view, R.id.layout_feedback).getComponent().getClassName());
        // The extra defaults to 0 here, so a page started without "web_view_key" fails the check.
        // The function page is 1, and the common questions page below is 3.
        assertEquals(1, click(about, view, R.id.layout_function).getIntExtra("web_view_key", 0));
        assertEquals(WebViewActivity.class.getName(), click(about, view, R.id.layout_user_agreement).getComponent().getClassName());

        HelpActivity help = start(HelpActivity.class, HelpActivity.createIntent(app));
        view = help.getWindow().getDecorView();
        assertEquals(3, click(help, view, R.id.layout_Common).getIntExtra("web_view_key", 0));
        assertEquals("tel:555-0100", click(help, view, R.id.layout_hotline).getDataString());
        Intent online = click(help, view, R.id.layout_online); // with no account: log in first
        assertTrue(Robolectric.buildActivity(ChatActivity.class, online).create().get().isFinishing()); // closes in onCreate
        awaitToast(app.getString(R.string.login_frist));
    }
}
