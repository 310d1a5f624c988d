package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.DataLayerTest;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.fragment.FoundFragment;
import com.dorrotro.android.ui.widget.BadgeView;
import com.dorrotro.android.utils.CustomActionExtension;
import com.dorrotro.android.utils.JayceSpan;
import com.dorrotro.android.utils.sortrecyclerview.PinyinComparator;
import com.dorrotro.android.utils.sortrecyclerview.PinyinUtils;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The friend picker and the main contact list, with friends on Prosody. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest extends AccountTestSupport {

    /**
     * Friends' own sessions, closed after each test.
     */
    private final List<XMPPTCPConnection> others = new ArrayList<>();
    private AccountJid account;

    @After
    public void disconnect() {
        for (XMPPTCPConnection connection : others) {
            connection.disconnect();
        }
    }

    private void addAccount() throws Exception {
        account = AccountManager.getInstance().addAccount(DataLayerTest.register(), DataLayerTest.PASSWORD, false, true, false, false);
        await(() -> AccountManager.getInstance().getAccount(account).getState() == ConnectionState.connected);
    }

    /** A new user who becomes the account's friend under the given roster name. */
    private XMPPTCPConnection friend(String name) throws Exception {
        XMPPTCPConnection other = DataLayerTest.connection(DataLayerTest.register().split("@")[0]);
        // Set before login, so the account's request back is accepted without a listener.
        Roster.getInstanceFor(other).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        others.add(other);
        other.connect().login();
        UserJid user = UserJid.from(other.getUser().asBareJid());
        Roster.getInstanceFor(other).createEntry(account.getFullJid().asBareJid(), null, null);
        // The app must have recorded the request before accepting, or there is nothing to accept.
        await(() -> "request".equals(ConnectionItem.getNexusMap(user.toString())));
        PresenceManager.getInstance().acceptSubscription(account, user);
        RosterManager.getInstance().createContact(account, user, name, Collections.<String>emptyList());
        // "both" means the subscription is mutual.
        await(() -> "both".equals(ConnectionItem.getNexusMap(user.toString())));
        return other;
    }

    private static void tapRow(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_choose_list);
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so the row must
        // be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contact_list_item_view).performClick();
    }

    @Test
    public void linkInAChatIsForwardedToAChosenFriend() throws Exception {
        addAccount();
        XMPPTCPConnection bob = friend("Bob");
        List<String> received = Collections.synchronizedList(new ArrayList<String>());
        ChatManager.getInstanceFor(bob).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
        // A bare Activity hosts the link span; what the forward action starts is read from it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        View message = new View(chat);
        new JayceSpan("http://x.example", chat, message).onClick(message);
        // The popup is the one the span's click opened.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_message_forward, 0);
        ChooseFriendActivity activity = start(ChooseFriendActivity.class, next(chat));
        tapRow(activity, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title uses the JID local part, not the roster name "Bob".
        assertEquals("Send to " + bob.getUser().getLocalpart(), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> received.contains("http://x.example"));
        // The picker closes itself once the link is sent.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingAFriendReturnsItsLocalPart() throws Exception {
        addAccount();
        XMPPTCPConnection bob = friend("Bob");
        // Without a forward intent the picker only returns a choice.
        ChooseFriendActivity activity = start(ChooseFriendActivity.class, new Intent());
        tapRow(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(bob.getUser().getLocalpart().toString(),
                shadowOf(activity).getResultIntent().getStringExtra("shared_friend_vcard_key"));
    }

    @Test
    public void contextMenuDeletesAFriend() throws Exception {
        addAccount();
        friend("Bob");
        ChooseFriendActivity activity = start(ChooseFriendActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_choose_list);
        // A long press opens a dialog titled with the roster name; item 0 deletes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_list_item_view).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bob", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        // Both the list and the server roster must drop the friend.
        await(() -> list.getAdapter().getItemCount() == 0);
        await(() -> Roster.getInstanceFor(AccountManager.getInstance().getAccount(account).getConnection()).getEntries().isEmpty());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        TextView view = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // A hidden view reads as "", so rows without a letter header add nothing to the tag.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void awaitRows(RecyclerView list, int count) throws Exception {
        await(() -> {
            // Each poll moves the fake clock a second, since the list rebuilds on a delayed
            // message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getItemCount() == count;
        });
    }

    @Test
    public void mainScreenListsFriendsAToZUnderNewFriends() throws Exception {
        addAccount();
        // Added before Bob, so row order cannot follow insertion order.
        friend("张伟");
        friend("Bob");
        // This user asks but is never accepted, so it shows only in the badge, not as a row.
        XMPPTCPConnection stranger = DataLayerTest.connection(DataLayerTest.register().split("@")[0]);
        others.add(stranger);
        stranger.connect().login();
        Roster.getInstanceFor(stranger).createEntry(account.getFullJid().asBareJid(), null, null);
        await(() -> "request".equals(ConnectionItem.getNexusMap(stranger.getUser().asBareJid().toString())));
        ContactListActivity activity = start(ContactListActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_choose_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list is built on message 9, a second later
        // Four rows: New friends, helper, Bob, 张伟.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("New friends", rowText(list, 0, R.id.text_name));
        ViewGroup newFriends = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((BadgeView) newFriends.getChildAt(1)).getText().toString()); // the stranger's request
        assertEquals("helper", rowText(list, 1, R.id.text_name));
        // The tag is the section letter; "B" + "Bob".
        assertEquals("BBob", rowText(list, 2, R.id.tag) + rowText(list, 2, R.id.contact_list_item_name));
        // The letter comes from the pinyin of 张伟.
        assertEquals("Z张伟", rowText(list, 3, R.id.tag) + rowText(list, 3, R.id.contact_list_item_name));
        tapRow(activity, 2);
        assertEquals(ChatActivity.class.getName(), next(activity).getComponent().getClassName());
        // Row 0 is the New friends entry.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(NewFriendActivity.class.getName(), next(activity).getComponent().getClassName());
        type(activity, R.id.edit_search, "bo"); // the search box filters on a worker thread
        // "bo" leaves the two fixed rows and Bob.
        awaitRows(list, 3);
        assertEquals("Bob", rowText(list, 2, R.id.contact_list_item_name));
        type(activity, R.id.edit_search, "");
        awaitRows(list, 4);

        activity.findViewById(R.id.tab_me).performClick();
        activity.findViewById(R.id.tab_found).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager tabs = activity.getSupportFragmentManager();
        // Tags tab0..tab2; after tapping found, only tab1 is visible.
        assertTrue(tabs.findFragmentByTag("tab0").isHidden() && tabs.findFragmentByTag("tab2").isHidden());
        Fragment found = tabs.findFragmentByTag("tab1");
        assertTrue(found instanceof FoundFragment && found.isVisible());
        // Delivers a scan result as the scanner would return it.
        found.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("qr_code", "ann@connect.service.example"));
        Intent profile = next(activity); // the scanned user's profile, by message 63
        assertEquals("ann@connect.service.example", profile.getStringExtra("user_name_key"));
        // Source 1 marks a profile reached by scanning.
        assertEquals(1, profile.getIntExtra("source_key", 0));
    }

    @Test
    public void pinyinLettersSortAToZWithOthersLast() throws Exception {
        // Han characters become lowercase pinyin; other characters pass through.
        assertEquals("zhangwei a1", PinyinUtils.getPingYin("张伟 a1"));
        String[] names = {"9lives", "zoe", "张伟", "Bob"};
        // Letters are set by hand here, not derived from the names.
        String[] letters = {"#", "Z", "Z", "B"};
        List<AbstractContact> contacts = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            contacts.add(new RosterContact(AccountJid.from("a@x.example/r"), UserJid.from("u" + i + "@x.example"), names[i]));
            contacts.get(i).setLetters(letters[i]);
        }
        // B comes first, then both Z names, and # last. Collections.sort is stable and zoe was
        // earlier in the input, so the comparator itself must put 张伟 first.
        Collections.sort(contacts, new PinyinComparator());
        List<String> sorted = new ArrayList<>();
        for (AbstractContact contact : contacts) {
            sorted.add(contact.getName());
        }
        assertEquals(Arrays.asList("Bob", "张伟", "zoe", "9lives"), sorted);
    }

    @Test
    public void customActionCarriesOnlyTheSetParts() {
        CustomActionExtension extension = new CustomActionExtension();
        // Nothing is set yet, so there is no element.
        assertFalse(extension.isHasExtensionElement());
        extension.setCustomActionExtension("m1", 0);
        extension.setReadBurnTime(5);
        // readBurn comes before revoke, although revoke was set first.
        assertEquals("<customAction><readBurn xmlns='readBurn' ReadBurnTime='5'/><revoke xmlns='revoke' MessageId='m1'/></customAction>",
                extension.toXML().toString());
    }
}
