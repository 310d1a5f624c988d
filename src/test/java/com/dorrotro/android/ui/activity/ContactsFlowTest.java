package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.adapter.NewFriendAdapter;
import com.dorrotro.android.ui.adapter.TryLuckyAdapter;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.ImagViewUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.parts.Localpart;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Friends, the profile and chat, between the app's account and users of plain Smack on Prosody. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFlowTest extends AccountTestSupport {

    /**
     * Peer sessions, closed after each test.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();

    @After
    public void disconnect() {
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
    }

    /** A user of the app's domain logged in with plain Smack: the named one, else a new one registered in band. */
    private XMPPTCPConnection peer(String name) throws Exception {
        boolean create = name == null;
        // Null means a fresh user; the hex of nanoTime makes the local part unique.
        name = create ? "c" + Long.toHexString(System.nanoTime()) : name;
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("connect.service.example").setHost("connect.service.example")
                .setUsernameAndPassword(name, "secret")
                .setSecurityMode(XMPPTCPConnectionConfiguration.SecurityMode.disabled).build());
        peers.add(peer);
        org.jivesoftware.smackx.iqregister.AccountManager manager =
                org.jivesoftware.smackx.iqregister.AccountManager.getInstance(peer.connect());
        // Security is disabled above, and Smack refuses in-band registration over an insecure
        // connection unless this is allowed.
        manager.sensitiveOperationOverInsecureConnection(true);
        if (create) {
            // A named user must already exist with password "secret".
            manager.createAccount(Localpart.from(name), "secret");
        }
        peer.login();
        return peer;
    }

    /** The app's own account, logged in. */
    private AccountJid account() throws Exception {
        XMPPTCPConnection self = peer(null);
        // Only the registration is needed; the app then logs in with the same name and password.
        self.disconnect();
        final AccountJid account = AccountManager.getInstance().addAccount(self.getUser().asBareJid().toString(),
                "secret", false, true, false, false);
        await(() -> AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected);
        return account;
    }

    @Test
    public void chatSendsTypedTextAndShowsTheReply() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = peer(null);
        // Replies to every message with "re: " prepended.
        ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> {
            try {
                chat.send("re: " + message.getBody());
            } catch (Exception e) {
                // The listener cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        });
        ChatActivity activity = start(ChatActivity.class, ChatActivity.createSpecificChatIntent(
                RuntimeEnvironment.getApplication(), account, UserJid.from(peer.getUser())));
        type(activity, R.id.chat_input, "hello");
        activity.findViewById(R.id.chat_send).performClick();
        ListView list = activity.findViewById(R.id.chat_messages);
        // Two rows: the sent text and the reply.
        await(() -> list.getCount() == 2);
        assertEquals("Me: hello", list.getItemAtPosition(0));
        // The peer is labelled by its local part.
        assertEquals(peer.getUser().getLocalpart() + ": re: hello", list.getItemAtPosition(1));
    }

    /** A peer who asked the account to be friends and accepts every request. */
    private XMPPTCPConnection asking(AccountJid account) throws Exception {
        XMPPTCPConnection peer = peer(null);
        // Accepts the account's request back without further handling.
        Roster.getInstanceFor(peer).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        Roster.getInstanceFor(peer).createEntry(account.getFullJid().asBareJid(), null, null);
        String user = peer.getUser().asBareJid().toString();
        // Returns only once the app has recorded the request.
        await(() -> "request".equals(ConnectionItem.getNexusMap(user)));
        return peer;
    }

    private XMPPTCPConnection friend(AccountJid account) throws Exception {
        XMPPTCPConnection peer = asking(account);
        UserJid user = UserJid.from(peer.getUser());
        PresenceManager.getInstance().acceptSubscription(account, user);
        // No roster name.
        RosterManager.getInstance().createContact(account, user, null, new ArrayList<String>());
        await(() -> "both".equals(ConnectionItem.getNexusMap(user.toString())));
        return peer;
    }

    /** The profile of the peer, found at the source; in the new-friends list it would be asking. */
    private static ContactAddActivity profile(XMPPTCPConnection peer, int source) {
        // Sources used here: 2 for an asking peer, 3 for a friend.
        return start(ContactAddActivity.class, ContactAddActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("user_name_key", peer.getUser().getLocalpart().toString()).putExtra("source_key", source)
                .putExtra("stranger_key", 0));
    }

    private static Roster roster(AccountJid account) {
        return Roster.getInstanceFor(AccountManager.getInstance().getAccount(account).getConnection());
    }

    @Test
    public void acceptingARequestInTheNewFriendsListMakesFriends() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = asking(account);
        List<String> received = Collections.synchronizedList(new ArrayList<String>());
        ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
        NewFriendActivity activity = start(NewFriendActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.new_friend_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Laid out by hand so getChildAt(0) exists.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.button_accept).performClick();
        // The screen closes at once, before the server confirms.
        assertTrue(activity.isFinishing());
        // Done once the peer holds a mutual entry and has received the is_chat greeting.
        await(() -> Roster.getInstanceFor(peer).getEntry(account.getFullJid().asBareJid()).getType() == RosterPacket.ItemType.both
                && received.contains(activity.getString(R.string.is_chat)));
    }

    @Test
    public void aNewFriendsRowReboundToAnotherUserKeepsThatUsersName() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection known = peer(null);
        VCard vCard = new VCard();
        vCard.setNickName("Ann");
        org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(known).saveVCard(vCard);
        Roster.getInstanceFor(known).createEntry(account.getFullJid().asBareJid(), null, null);
        XMPPTCPConnection late = asking(account); // no vCard yet when the list first shows
        NewFriendActivity activity = start(NewFriendActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.new_friend_recycler_view);
        NewFriendAdapter adapter = (NewFriendAdapter) list.getAdapter();
        // Waits until both rows are listed and known's card is cached.
        await(() -> adapter.getItemCount() == 2 && NewFriendActivity.getVCardMapKey(known.getUser().asBareJid().toString()) != null);
        // known's card already holds "Ann" on the server; only late gets "Bob".
        vCard.setNickName("Bob");
        org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(late).saveVCard(vCard);
        // Row order is not fixed, so late's position is looked up.
        int first = adapter.getList().get(0).getUserId().getJid().equals(late.getUser().asBareJid()) ? 0 : 1;
        // A detached holder bound by hand, so the test controls the order of binds.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.onBindViewHolder(row, first); // asks the server for the late user's vCard
        adapter.onBindViewHolder(row, 1 - first); // scrolled: the row shows the other user before it comes
        await(() -> NewFriendActivity.getVCardMapKey(late.getUser().asBareJid().toString()) != null);
        // late's card arriving later must not overwrite the row now showing known.
        assertEquals("Ann", ((TextView) row.itemView.findViewById(R.id.nickName)).getText().toString());
    }

    @Test
    public void decliningARequestOnTheProfileForgetsTheUser() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = asking(account);
        ContactAddActivity activity = profile(peer, 2);
        activity.findViewById(R.id.decline_button).performClick();
        awaitToast(activity.getString(R.string.decline_success));
        assertTrue(activity.isFinishing());
        // The pending request is forgotten and no contact is left.
        assertNull(ConnectionItem.getNexusMap(peer.getUser().asBareJid().toString()));
        assertTrue(RosterManager.getInstance().getRosterContactDataBase(account).isEmpty());
    }

    @Test
    public void addingWithNoAccountSaysSo() throws Exception {
        // No account exists; @After removed every one.
        ContactAddActivity activity = start(ContactAddActivity.class, ContactAddActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("user_name_key", "ann").putExtra("source_key", 0));
        activity.findViewById(R.id.add_button).performClick();
        awaitToast(activity.getString(R.string.EMPTY_ACCOUNT));
    }

    /** The app's account is a new user of the account server, not waiting for its XMPP login. */
    private static void serverAccount() throws Exception {
        String self = registerUser(newPhone(), "pw1");
        AccountManager.getInstance().addAccount(self + "@connect.service.example", "pw1", false, true, false, false);
        // The account-server screens read the password from this preference.
        SharedPrefsStrListUtil.putStringValue(RuntimeEnvironment.getApplication(), "user_password", "pw1");
    }

    /** The try-luck screen of a new account, once its grid, laid out, lists that many other users. */
    private static TryLuckyActivity lucky(int others) throws Exception {
        // Others are registered first so they exist to be listed.
        for (int i = 0; i < others; i++) {
            registerUser(newPhone(), "pw2");
        }
        serverAccount();
        TryLuckyActivity activity = start(TryLuckyActivity.class, null);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // At least, since users registered by earlier tests can also appear.
        await(() -> grid.getAdapter().getItemCount() >= others);
        // Laid out by hand so grid children exist.
        grid.layout(0, 0, 480, 800);
        return activity;
    }

    @Test
    public void tryingLuckShowsOtherUsersAndOpensTheirProfile() throws Exception {
        TryLuckyActivity activity = lucky(1);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TextView name = grid.getChildAt(0).findViewById(R.id.name);
        // "Ann" is the xf_name sent at registration.
        await(() -> "Ann".equals(name.getText().toString()));
        grid.getChildAt(0).performClick();
        Intent intent = next(activity);
        assertEquals(ContactAddActivity.class.getName(), intent.getComponent().getClassName());
        // Source 4 marks a profile opened from try-luck.
        assertEquals(4, intent.getIntExtra("source_key", 0));
    }

    @Test
    public void aLuckyRowReboundToAnotherUserKeepsThatUsersCard() throws Exception {
        RecyclerView grid = lucky(2).findViewById(R.id.recycler_view);
        TryLuckyAdapter adapter = (TryLuckyAdapter) grid.getAdapter();
        // The list holds local parts; the domain is appended to form the cache key.
        String first = adapter.getList().get(0) + "@connect.service.example";
        String second = adapter.getList().get(1) + "@connect.service.example";
        await(() -> NewFriendActivity.getLucky_VCardMapKey(first) != null && NewFriendActivity.getLucky_VCardMapKey(second) != null);
        // Cleared once both cards are in, so the next bind of the first user fetches again.
        NewFriendActivity.cleanLucky_VCardMapKey();
        VCard card = new VCard();
        card.setNickName("Bea");
        // Only the second user is cached, as "Bea".
        NewFriendActivity.putLucky_VCardMapKey(second, card);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(row, 0); // asks the server for the first user's card
        adapter.onBindViewHolder(row, 1); // scrolled: the row shows the second user before it comes
        await(() -> NewFriendActivity.getLucky_VCardMapKey(first) != null);
        // The card fetched for the first user must not overwrite the row now showing the second.
        assertEquals("Bea", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchingAPhoneOpensTheProfileOfItsUser() throws Exception {
        String tel = newPhone();
        String other = registerUser(tel, "pw2");
        serverAccount();
        NewFriendActivity activity = start(NewFriendActivity.class, null);
        type(activity, R.id.edit_text, tel);
        ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Intent intent = next(activity);
        assertEquals(ContactAddActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(other, intent.getStringExtra("user_name_key"));
        assertEquals(tel, intent.getStringExtra("search_phone_key"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may carry the MD5 of the account password.
            assertFalse(item.msg, item.msg.contains(HashUtil.hash("pw1", "MD5")));
        }
    }

    @Test
    public void remarkSetInEditActivityRenamesTheFriend() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = friend(account);
        ContactAddActivity activity = profile(peer, 3);
        activity.findViewById(R.id.remarks_layout).performClick();
        // Started for result; the edit screen is built from that intent.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditActivity editActivity = start(EditActivity.class, edit);
        type(editActivity, R.id.edit_text, "Bob");
        editActivity.findViewById(R.id.edit_save).performClick();
        // The result is handed back by hand, since the two activities are not linked here.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editActivity).getResultIntent());
        // The new name must reach the server roster.
        await(() -> "Bob".equals(roster(account).getEntry(peer.getUser().asBareJid()).getName()));
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.remarks_name)).getText().toString());
    }

    @Test
    public void deletingAFriendRemovesItAndClosesTheProfile() throws Exception {
        AccountJid account = account();
        XMPPTCPConnection peer = friend(account);
        ContactAddActivity activity = profile(peer, 3);
        ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(R.id.delete_friend, 0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast(activity.getString(R.string.delete_friend_toast));
        assertTrue(activity.isFinishing());
        // The server roster entry is gone.
        assertNull(roster(account).getEntry(peer.getUser().asBareJid()));
    }

    @Test
    public void registeredUsersAddEachOtherByName() throws Exception {
        String name = registerUser(newPhone(), "secret");
        // Registered through the account server with "secret", so peer() only logs in.
        XMPPTCPConnection peer = peer(name);
        VCard vCard = new VCard();
        vCard.setNickName("Peer");
        org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(peer).saveVCard(vCard);
        Roster peerRoster = Roster.getInstanceFor(peer);
        peerRoster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        serverAccount();
        AccountFlowsTest.awaitConnected();
        AddUserActivity activity = start(AddUserActivity.class, null);
        type(activity, R.id.edit_text, name);
        ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ContactAddActivity profile = start(ContactAddActivity.class, next(activity));
        profile.findViewById(R.id.add_button).performClick();
        await(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        BareJid self = AccountManager.getInstance().getEnabledAccounts().iterator().next().getFullJid().asBareJid();
        // The add sends a request, which puts the account in the peer's roster.
        await(() -> peerRoster.getEntry(self) != null);
        // Asking back completes the mutual subscription.
        peerRoster.createEntry(self, null, null); // the other accepts and asks back
        await(() -> peerRoster.getEntry(self).getType() == RosterPacket.ItemType.both);
    }

    @Test
    public void longPressOnTheEnlargedAvatarSavesIt() throws Exception {
        VCard vCard = new VCard();
        // A 4x4 bitmap gives an avatar to save.
        vCard.setAvatar(ImagViewUtils.Bitmap2Bytes(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Cached under the same JID the intent names.
        NewFriendActivity.putVCardMapKey("pic@connect.service.example", vCard);
        AvatarEnlargeActivity activity = start(AvatarEnlargeActivity.class, new Intent()
                .putExtra("userjid_key", UserJid.from("pic@connect.service.example")));
        activity.findViewById(R.id.img_avatar).performLongClick();
        // The popup item with id lyaout_delete is the one that saves.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lyaout_delete).performClick();
        awaitToast(activity.getString(R.string.save_pic_success));
        // Exactly one file, so the directory must have been empty before the test.
        assertEquals(1, new File(com.dorrotro.android.Constants.EXTERNAL_PUBLIC_DIRECTORY, "mediaclient/avatars").list().length);
    }

    @Test
    public void sharingAFriendsCardForwardsItsName() throws Exception {
        XMPPTCPConnection peer = friend(account());
        ContactAddActivity activity = profile(peer, 3);
        ((Toolbar) activity.findViewById(R.id.toolbar_default)).getMenu().performIdentifierAction(R.id.shared_vcard, 0);
        Intent intent = next(activity);
        assertEquals(ChooseFriendActivity.class.getName(), intent.getComponent().getClassName());
        // The forwarded text names the friend by its local part.
        assertEquals("Jalmenix card: " + peer.getUser().getLocalpart(),
                intent.getStringExtra("shared_Forward_txt"));
    }
}
