package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Localpart;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Friends, the profile and chat, between the app's account and users of plain Smack on Prosody. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFlowTest extends AccountTestSupport {

    private static final String PEERS = "connect.messenger.example"; // the domain the profile adds
    private final List<XMPPTCPConnection> peers = new ArrayList<>();

    @After
    public void disconnect() {
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
    }

    /** A new user registered in band on the domain, logged in with plain Smack. */
    private XMPPTCPConnection peer(String domain) throws Exception {
        String name = "c" + Long.toHexString(System.nanoTime());
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain)
                .setHost(domain).setUsernameAndPassword(name, "secret")
                .setSecurityMode(XMPPTCPConnectionConfiguration.SecurityMode.disabled).build());
        peers.add(peer);
        org.jivesoftware.smackx.iqregister.AccountManager manager =
                org.jivesoftware.smackx.iqregister.AccountManager.getInstance(peer.connect());
        manager.sensitiveOperationOverInsecureConnection(true);
        manager.createAccount(Localpart.from(name), "secret");
        peer.login();
        return peer;
    }

    /** The app's own account, logged in. */
    private AccountJid account() throws Exception {
        XMPPTCPConnection self = peer("connect.service.example");
        self.disconnect();
        final AccountJid account = AccountManager.getInstance().addAccount(self.getUser().asBareJid().toString(),
                "secret", false, true, false, false);
        await(() -> AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected);
        return account;
    }

    @Test
    public void chatSendsTypedTextAndShowsTheReply() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = peer(PEERS);
        ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> {
            try {
                chat.send("re: " + message.getBody());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ChatActivity activity = start(ChatActivity.class, ChatActivity.createSpecificChatIntent(
                RuntimeEnvironment.getApplication(), account, UserJid.from(peer.getUser())));
        type(activity, R.id.chat_input, "hello");
        activity.findViewById(R.id.chat_send).performClick();
        ListView list = activity.findViewById(R.id.chat_messages);
        await(() -> list.getCount() == 2);
        assertEquals("Me: hello", list.getItemAtPosition(0));
        assertEquals(peer.getUser().getLocalpart() + ": re: hello", list.getItemAtPosition(1));
    }
}
