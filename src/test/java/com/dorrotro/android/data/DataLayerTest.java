package com.dorrotro.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.receiver.GoXaReceiver;
import com.dorrotro.android.ui.provider.CollectionMsg;
import com.dorrotro.android.ui.provider.CollectionTool;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The XMPP data layer against the project's Prosody (stubs/prosody), and the saved-message store. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Used both as the XMPP domain and as the host to connect to.
     */
    private static final String DOMAIN = "connect.service.example";
    public static final String PASSWORD = "secret";

    private final List<XMPPTCPConnection> others = new ArrayList<>();
    private AccountJid account;

    @BeforeClass
    public static void startProsody() throws Exception {
        // Starts the server once for the class. A non-zero exit from the script fails every test.
        assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
    }

    /**
     * Leaves no enabled account and no open helper connection, since addedAccountConnects expects
     * exactly one account.
     */
    @After
    public void tearDown() {
        if (account != null) {
            AccountManager.getInstance().removeAccount(account);
        }
        for (XMPPTCPConnection connection : others) {
            connection.disconnect();
        }
    }

    public static XMPPTCPConnection connection(String name) throws Exception {
        // Plain connection with no TLS. The test server is reached unencrypted.
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(DOMAIN).setHost(DOMAIN)
                .setUsernameAndPassword(name, PASSWORD).setSecurityMode(XMPPTCPConnectionConfiguration.SecurityMode.disabled)
                .build());
    }

    /** Registers a new user in band and returns its bare JID. */
    public static String register() throws Exception {
        // The hex of nanoTime makes each user name new, so every run registers fresh users.
        String name = "t" + Long.toHexString(System.nanoTime());
        XMPPTCPConnection connection = connection(name);
        connection.connect();
        org.jivesoftware.smackx.iqregister.AccountManager manager =
                org.jivesoftware.smackx.iqregister.AccountManager.getInstance(connection);
        // Smack will not create an account over an unencrypted connection unless this is allowed.
        manager.sensitiveOperationOverInsecureConnection(true);
        manager.createAccount(Localpart.from(name), PASSWORD);
        connection.disconnect();
        return name + "@" + DOMAIN;
    }

    /** A second user, logged in with plain Smack, accepting every subscription. */
    private XMPPTCPConnection other() throws Exception {
        // register returns the bare JID, and the part before "@" is the login name.
        XMPPTCPConnection connection = connection(register().split("@")[0]);
        // Set before login so that subscription requests are accepted as soon as they arrive.
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        // Listed before connecting, so tearDown disconnects it even if login throws.
        others.add(connection);
        connection.connect().login();
        return connection;
    }

    /**
     * Polls every 50 ms for up to 10 s. The condition is checked at least once, and its exceptions
     * propagate.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Adds an account through AccountManager and waits until it has logged in. */
    private AccountJid addConnectedAccount() throws Exception {
        // Kept in the field so that tearDown removes it even when the test fails.
        account = AccountManager.getInstance().addAccount(register(), PASSWORD, false, true, false, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected;
            }
        });
        return account;
    }

    @Test
    public void addedAccountConnects() throws Exception {
        addConnectedAccount();
        assertEquals(Collections.singletonList(account), new ArrayList<>(AccountManager.getInstance().getEnabledAccounts()));
        assertTrue(AccountManager.getInstance().getAccount(account).getConnection().isAuthenticated());
    }

    @Test
    public void subscriptionRequestReachesAccountAndIsAccepted() throws Exception {
        addConnectedAccount();
        XMPPTCPConnection other = other();
        final UserJid user = UserJid.from(other.getUser().asBareJid());
        // The other user asks to subscribe to the account.
        Roster.getInstanceFor(other).createEntry(account.getFullJid().asBareJid(), null, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the request is both recorded as "request" and saved as one roster
                // entry.
                return "request".equals(ConnectionItem.getNexusMap(user.toString()))
                        && RosterManager.getInstance().getRosterContactDataBase(account).size() == 1;
            }
        });
        // Accepting and adding the contact back must bring the relation to "both".
        PresenceManager.getInstance().acceptSubscription(account, user);
        RosterManager.getInstance().createContact(account, user, null, new ArrayList<String>());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "both".equals(ConnectionItem.getNexusMap(user.toString()));
            }
        });
    }

    @Test
    public void vCardIsSavedAndReadBack() throws Exception {
        addConnectedAccount();
        final EntityBareJid self = account.getFullJid().asEntityBareJidIfPossible();
        VCard vCard = new VCard();
        vCard.setNickName("Nick");
        // The prefix carries the signature that getSignature reads back.
        vCard.setPrefix("hello");
        VCardManager.getInstance().saveVCard(account, vCard);
        // The vCard is fetched again from the server, so the name read comes from there.
        VCardManager.getInstance().requestByUser(account, self);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Nick".equals(VCardManager.getInstance().getName(self));
            }
        });
        assertEquals("hello", VCardManager.getInstance().getSignature(self).getPrefix());
    }

    @Test
    public void twoUsersSavingOneMessageKeepTheirOwnCopies() {
        CollectionTool tool = new CollectionTool(RuntimeEnvironment.getApplication());
        // Both users save message "m1". Each user keeps their own copy, and eve's second save
        // replaces her first.
        tool.addCollection(new CollectionMsg(0, "m1", "ann", "Bob", "", "2026-01-01 10:00:00", "0", "hi", "first", "", null, null));
        tool.addCollection(new CollectionMsg(0, "m1", "eve", "Bob", "", "2026-01-01 11:00:00", "0", "hi", "second", "", null, null));
        tool.addCollection(new CollectionMsg(0, "m1", "eve", "Bob", "", "2026-01-01 12:00:00", "0", "hi", "edited", "", null, null));
        assertEquals("first", tool.getAllCollection("ann").get(0).getInfo());
        assertEquals("edited", tool.getAllCollection("eve").get(0).getInfo());
    }

    @Test
    public void goXaChangesPresence() throws Exception {
        addConnectedAccount();
        XMPPTCPConnection other = other();
        final UserJid user = UserJid.from(other.getUser().asBareJid());
        final Roster roster = Roster.getInstanceFor(other);
        final EntityBareJid self = account.getFullJid().asEntityBareJidIfPossible();
        // The account's presence only reaches the other user once this subscription is accepted.
        roster.createEntry(self, null, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "request".equals(ConnectionItem.getNexusMap(user.toString()));
            }
        });
        PresenceManager.getInstance().acceptSubscription(account, user);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return roster.getPresence(self).isAvailable();
            }
        });
        // The intent is null. The receiver must switch the account to extended away.
        new GoXaReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return roster.getPresence(self).getMode() == Presence.Mode.xa;
            }
        });
    }

    @Test
    public void messageIsSentAndReceived() throws Exception {
        addConnectedAccount();
        XMPPTCPConnection other = other();
        // The listener runs on Smack's thread while await reads on the test thread.
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        ChatManager.getInstanceFor(other).addIncomingListener(new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                received.add(from + ": " + message.getBody());
            }
        });
        MessageManager.getInstance().sendMessage(account, UserJid.from(other.getUser().asBareJid()), "hi");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The sender is the account's bare JID.
                return received.contains(account.getFullJid().asBareJid() + ": hi");
            }
        });
    }
}
