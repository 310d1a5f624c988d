package com.jalmenix.play.gui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.service.DorrotroService;
import com.dorrotro.android.ui.activity.AccountTestSupport;
import com.dorrotro.android.ui.activity.WifiTsDialogActivity;
import com.dorrotro.android.ui.adapter.ChatMoreAdapter;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;
import com.jalmenix.play.NetBrowserListAdapter;
import com.jalmenix.play.NetMedia;
import com.jalmenix.play.xfptpInstance;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** The download-task list: a copied link becomes a row, tap to download (Wi-Fi or after the mobile-data warning) and play, delete, forward a link to the open chat. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkActivityTest extends AccountTestSupport {

    /**
     * The leading '@' lets user names be joined directly; substring(1) gives Smack the bare
     * domain.
     */
    private static final String DOMAIN = "@connect.service.example";

    /**
     * A null action opens the plain task list; "shared_Forward_txt_key" opens forward mode.
     */
    private static NetWorkActivity open(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWorkActivity.class).setAction(action);
        return start(NetWorkActivity.class, intent);
    }

    /**
     * Laid out so getChildAt and the row views exist.
     */
    private static ListView list(NetWorkActivity activity) {
        ListView list = activity.findViewById(R.id.netlist);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Returns the engine's state for the hash, or -1 once the task is no longer in its list.
     */
    private static int state(String hash) {
        for (NetMedia m : xfptpInstance.getInstance().getMediaList()) {
            if (m.getHash().equals(hash)) return m.getState();
        }
        return -1;
    }

    /**
     * Fakes the active network and broadcasts the change. Idling delivers it to receivers before
     * this returns.
     */
    private static void network(Context context, int type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiedMagnetLinkWithTheBrowserInFrontBecomesATask() throws Exception {
        // The service is running before the link is copied with the browser in front. The task
        // screen is then the browser's next started activity.
        Robolectric.setupService(DorrotroService.class);
        XfmainActivity browser = start(XfmainActivity.class, new Intent());
        ((ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "magnet:?xt=urn:btih:c0ffee&dn=Big+trip.mkv"));
        NetWorkActivity activity = start(NetWorkActivity.class, next(browser));
        // The link's dn value, with '+' decoded to a space, becomes the row title.
        assertEquals("Big trip.mkv", ((NetBrowserListAdapter) list(activity).getAdapter()).getTitle(0));
        xfptpInstance.getLibXfptp().xfptpeg("c0ffee", 0);
    }

    @Test
    public void aServiceMadeAgainOpensACopiedLinkOnce() throws Exception {
        // A service created and destroyed before the running one must not open the link a second
        // time.
        Robolectric.buildService(DorrotroService.class).create().destroy();
        Robolectric.setupService(DorrotroService.class);
        XfmainActivity browser = start(XfmainActivity.class, new Intent());
        ((ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "magnet:?xt=urn:btih:beef&dn=Once.mkv"));
        next(browser);
        // next took the one screen started; nothing else may follow.
        assertNull(shadowOf(browser).getNextStartedActivity());
        xfptpInstance.getLibXfptp().xfptpeg("beef", 0);
    }

    @Test
    public void tasksShowNewestFirstPlayOnceAllowedAndDeleteAfterConfirm() throws Exception {
        // h2 is added after h1 and must be listed first. Only h2 has a saved path.
        xfptpInstance.getLibXfptp().addTask("h1", "First clip", 2048, 0f, null);
        xfptpInstance.getLibXfptp().addTask("h2", "Second clip", 4096, 0.5f, "/sdcard/second.mp4");
        xfptpInstance.wifiTipAccepted = false;
        NetWorkActivity activity = open(null);
        ListView list = list(activity);
        NetBrowserListAdapter adapter = (NetBrowserListAdapter) list.getAdapter();
        assertEquals("Second clip", adapter.getTitle(0));
        assertEquals("First clip", adapter.getTitle(1));

        // On Wi-Fi a tap moves the task straight to state 3 and plays the saved path as a file
        // URI.
        network(activity, ConnectivityManager.TYPE_WIFI);
        list.performItemClick(null, 0, 0);
        assertEquals(3, state("h2"));
        Intent play = next(activity); // no warning first
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file:///sdcard/second.mp4", play.getDataString());

        // On mobile data, with the warning not yet accepted, a tap opens only the warning and
        // leaves h1 in state 8.
        network(activity, ConnectivityManager.TYPE_MOBILE);
        list.performItemClick(null, 1, 0);
        Intent warning = next(activity);
        assertEquals(WifiTsDialogActivity.class.getName(), warning.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(8, state("h1"));
        // After accepting, the same tap moves h1 to state 3 with no second warning.
        start(WifiTsDialogActivity.class, warning).findViewById(R.id.open_button).performClick();
        list.performItemClick(null, 1, 0);
        assertEquals(3, state("h1"));

        // Deleting goes through the row's menu and a confirmation. Removal finishes later, so the
        // test awaits it.
        list.getChildAt(1).findViewById(R.id.item_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.net_list_browser_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> adapter.getCount() == 1 && state("h1") == -1);
    }

    @Test
    public void forwardModeSendsTheShareLinkToTheOpenChat() throws Exception {
        String pass = "pw+f";
        String sender = registerUser(newPhone(), pass);
        String peer = registerUser(newPhone(), pass);
        final AccountJid account = AccountManager.getInstance().addAccount(sender + DOMAIN, pass, false, true, false, false);
        // The peer logs in directly on loopback in the same domain, so it receives what the app's
        // account sends.
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN.substring(1)).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setUsernameAndPassword(peer, pass).build());
        final List<String> received = new ArrayList<>();
        // The listener is added before login so no message arrives unobserved.
        ChatManager.getInstanceFor(other).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
        other.connect().login();
        // Waits for the app's account to connect before anything is sent.
        await(() -> AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected);
        // The static chat target is what forward mode sends to; it is reset at the end so later
        // tests do not inherit it.
        ChatMoreAdapter.user = UserJid.from(peer + DOMAIN);
        xfptpInstance.getLibXfptp().addTask("h3", "Shared clip", 1024, 0f, null);

        NetWorkActivity activity = open("shared_Forward_txt_key");
        list(activity).performItemClick(null, 0, 0);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.send_txt_to) + " " + peer, shadowOf(dialog).getTitle().toString());
        assertEquals("xfptp://h3", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the finish and the delivery happen asynchronously.
        await(() -> activity.isFinishing() && received.contains("xfptp://h3"));
        other.disconnect();
        ChatMoreAdapter.user = null;
        xfptpInstance.getLibXfptp().xfptpeg("h3", 0);
    }
}
