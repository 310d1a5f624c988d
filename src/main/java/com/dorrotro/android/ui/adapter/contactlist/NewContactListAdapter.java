/*
 * Backs the contact screen's RecyclerView with a list whose first two rows are fixed: a "new
 * friend" row carrying a count badge, and a row for a fixed helper account whose name and avatar
 * come from its vCard. Every later row is a contact, grouped under letter headers taken from the
 * pinyin of its name. update_List rebuilds the list from the enabled accounts' rosters, either
 * sorted by letter or, when a filter string is set, matched against that string. Refresh requests
 * are coalesced under refreshLock and run on a Handler, where run() first picks an account and
 * then calls onChange, which hands the rebuild off as a delayed message.
 */
package com.dorrotro.android.ui.adapter.contactlist;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.SettingsManager;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.CommonState;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.blocking.BlockingManager;
import com.dorrotro.android.data.extension.muc.RoomChat;
import com.dorrotro.android.data.extension.muc.RoomContact;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.AbstractChat;
import com.dorrotro.android.data.message.ChatContact;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.activity.ChatActivity;
import com.dorrotro.android.ui.activity.ContactAddActivity;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.NewFriendActivity;
import com.dorrotro.android.ui.adapter.UpdatableAdapter;
import com.dorrotro.android.ui.helper.ContextMenuHelper;
import com.dorrotro.android.ui.widget.BadgeView;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.sortrecyclerview.PinyinComparator;
import com.dorrotro.android.utils.sortrecyclerview.PinyinUtils;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Implements Runnable so the adapter can post itself to its own handler as the refresh task, and
 * receives clicks from both kinds of view holder through their Listener interfaces.
 */
public class NewContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Runnable, Filterable, UpdatableAdapter, ContactViewHolder.Listener, NewFriendViewHolder.Listener {
    private static final String LOG_TAG = NewContactListAdapter.class.getSimpleName();

    /**
     * View types depend on position alone: position 0 is the new-friend row, position 1 the helper
     * row, and every later position is a contact.
     */
    private static final int TYPE_NEWFRIEND = 0;
    private static final int TYPE_XF = 1;
    private static final int TYPE_FRIEND = 2;
    private final ManagedActivity activity;
    private final LayoutInflater layoutInflater;
    private final ContactItemInflater contactItemInflater;

    public interface ContactListAdapterListener {
        void onContactListChanged(CommonState commonState, boolean hasAccounts, boolean hasContacts,
                                  boolean isFiltered);

        void onContactClick(AbstractContact abstractContact);

        void onAccountMenuClick(AccountJid accountJid, View view);
    }

    private final ContactListAdapterListener listener;
    private final Handler handler;
    /**
     * Time between refreshes in ms.
     */
    private static final long REFRESH_INTERVAL = 1000;
    /**
     * Guards refreshRequested, refreshInProgress, nextRefresh and the handler's pending posts of
     * this adapter, which refreshRequest, onChange and removeRefreshRequests can touch from
     * different threads.
     */
    private final Object refreshLock;
    /**
     * Whether scheduled refresh already pending in {@link #handler}.
     */
    private boolean refreshRequested;
    /**
     * Whether refresh is in progress.
     */
    private boolean refreshInProgress;
    /**
     * Date when next refresh may be performed.
     */
    private Date nextRefresh;
    /**
     * Taken from the default locale once at construction, and used to lower-case both the filter
     * text and the names and JIDs compared against it.
     */
    protected Locale locale;
    /**
     * Entities displayed in the list in the current order.
     */
    private final ArrayList<Object> baseEntities = new ArrayList<>();
    /**
     * Filter string in lower case.
     */
    private String filterString;
    /**
     * Created lazily by getFilter, so one ContactFilter serves the adapter for its whole life.
     */
    private ContactFilter contactFilter;
    /**
     * Stays null until position 0 is first bound, because the badge needs that row's view as its
     * target.
     */
    private BadgeView badge;
    /**
     * Only set by setConflict and written to the log in onChange; it does not change how the list
     * is built.
     */
    private boolean isConflict = false;
    /**
     * Holds the most recent count passed to setBadgeCount, so a badge created later on the first
     * bind still starts with that count.
     */
    private int lastNewFriendCount = 0;

    public NewContactListAdapter(ManagedActivity activity, AccountJid account,
                                 ContactListAdapterListener listener) {
        this.locale = Locale.getDefault();
        this.activity = activity;
        this.account = account;

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Retrieve style attributes.
        TypedValue appearance = new TypedValue();
        int[] attrs = new int[] { R.attr.contact_list_active_chat_subgroup_background };
        TypedArray a = activity.obtainStyledAttributes(appearance.data, attrs);
        a.recycle();

        contactItemInflater = new ContactItemInflater(activity, false);

        this.listener = listener;
        // A Handler built with no arguments uses the Looper of the thread that creates the
        // adapter, so every posted run() executes on that thread.
        handler = new Handler();
        refreshLock = new Object();
        refreshRequested = false;
        refreshInProgress = false;
        // Starting at "now" means the first refreshRequest finds a delay of zero or less and waits
        // the full REFRESH_INTERVAL, that is 1000 ms.
        nextRefresh = new Date();

    }

    /**
     * Becomes true once update_account finds an enabled account; after that, run() stops choosing
     * an account and only calls onChange.
     */
    private boolean Load_All = false;

    /**
     * Gives each named contact a section letter, the first letter of its pinyin upper-cased, and
     * returns only those contacts. For example, a name whose pinyin starts with "z" gets "Z",
     * while one whose pinyin starts with a digit gets "#". setLetters changes the contact objects
     * themselves, and contacts with a null or empty name are left out of the result.
     */
    private List<AbstractContact> filledData(List<AbstractContact> contacts) {
        List<AbstractContact> mSortList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            AbstractContact sortModel = contacts.get(i);
            if (sortModel.getName() == null || sortModel.getName().length() <= 0) {
                continue;
            }
            try {
                String pinyin = PinyinUtils.getPingYin(sortModel.getName());
                // An empty pinyin string makes substring throw; the empty catch below then drops
                // only that contact from the result.
                String letters = pinyin.substring(0, 1).toUpperCase();
                if (letters.matches("[A-Z]")) {
                    sortModel.setLetters(letters.toUpperCase());
                } else {
                    sortModel.setLetters("#");
                }
                mSortList.add(sortModel);
            } catch (Exception e) {

            }
        }
        return mSortList;
    }

    /**
     * Keeps enabled roster contacts whose lower-cased name or JID contains filterString. Each
     * one's user is also removed from the chat map, so chats still left in the map have no roster
     * entry. Those remaining chats are wrapped as RoomContact or ChatContact and matched on name
     * only. The caller's map is changed in place, and filterString must be non-null because
     * String.contains does not accept null.
     */
    private ArrayList<AbstractContact> getSearchResults(Collection<RosterContact> rosterContacts,
                                                        Comparator<AbstractContact> contactsOrder,
        Map<AccountJid, Map<UserJid, AbstractChat>> abstractChatCollection) {
        ArrayList<AbstractContact> abstractContacts = new ArrayList<>();
        for (RosterContact rosterContact : rosterContacts) {
            if (!rosterContact.isEnabled()) {
                continue;
            }
            Map<UserJid, AbstractChat> accountAbstractChats = abstractChatCollection.get(rosterContact.getAccount());
            if (accountAbstractChats != null) {
                accountAbstractChats.remove(rosterContact.getUser());
            }
            if (!rosterContact.getName().toLowerCase(locale).contains(filterString)
                && !rosterContact.getUser().toString().toLowerCase(locale).contains(filterString)) {
                continue;
            }

            abstractContacts.add(rosterContact);
        }
        // Chats that are not in the roster
        for (Map<UserJid, AbstractChat> abstractChats : abstractChatCollection.values()) {
            for (AbstractChat abstractChat : abstractChats.values()) {
                final AbstractContact abstractContact;
                if (abstractChat instanceof RoomChat) {
                    abstractContact = new RoomContact((RoomChat) abstractChat);
                } else {
                    abstractContact = new ChatContact(abstractChat);
                }
                if (abstractContact.getName().toLowerCase(locale).contains(filterString)) {
                    abstractContacts.add(abstractContact);
                }
            }
        }
        // The result is ordered by the comparator passed in, not by pinyin letter, so it comes
        // back without section grouping.
        Collections.sort(abstractContacts, contactsOrder);
        return abstractContacts;
    }

    @Override
    public Filter getFilter() {
        if (contactFilter == null) {
            contactFilter = new ContactFilter();
        }
        return contactFilter;
    }

    @Override
    public int getItemCount() {
        return baseEntities.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list is rebuilt with a
        // different order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and 1 rows line up only because update_List always puts two placeholder
        // strings at the front of baseEntities.
        switch (position) {
            case 0:
                return TYPE_NEWFRIEND;
            case 1:
                return TYPE_XF;
            default:
                return TYPE_FRIEND;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogManager.d(LOG_TAG, "ViewHolder viewType= " + viewType);
        switch (viewType) {
            case TYPE_NEWFRIEND:
                // Both fixed rows use the same layout and holder class; onBindViewHolder fills
                // them differently, with the badge for row 0 and the helper's details for row 1.
                return new NewFriendViewHolder(layoutInflater.inflate(R.layout.item_contact_newfriend, parent, false), this);
            case TYPE_XF:
                return new NewFriendViewHolder(layoutInflater.inflate(R.layout.item_contact_newfriend, parent, false), this);
            case TYPE_FRIEND:
            default:
                return new ContactViewHolder(layoutInflater.inflate(R.layout.item_contact, parent, false),this,false);
        }
    }

    /**
     * Scans from index 2 and returns the first index whose letters start with the given character
     * code. For example, section 'B' (66) finds the first contact filed under "B". It returns -1
     * when no contact matches, when an entry is null, or when an exception such as a null letters
     * value is raised.
     */
    public int getPositionForSection(int section) {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (i <= 1){
                    continue;
                }
                if (baseEntities == null || baseEntities.get(i) == null) {
                    break;
                }
                String sortStr = ((AbstractContact) baseEntities.get(i)).getLetters().toUpperCase();
                int firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } catch (Exception e){
            return -1;
        }
        return -1;
    }

    /**
     * Returns the character code of the contact's letter; for example, "A" gives 65, which
     * getPositionForSection then compares against.
     */
    public int getSectionForPosition(AbstractContact abstractContact) {
        return abstractContact.getLetters().charAt(0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Binding follows position, just as getItemViewType does, so the cast at each case matches
        // the holder created for that type.
        switch (i) {
            case 0:
                initeBadgeView((NewFriendViewHolder) viewHolder);
                break;
            case 1:
                setXFInfo((NewFriendViewHolder) viewHolder);
                break;
            default:
                final AbstractContact abstractContact = getItem(i);
                contactItemInflater.bindViewHolder((ContactViewHolder) viewHolder, abstractContact);

                int section = getSectionForPosition(abstractContact);
                // The header tag shows only on the first contact of each letter. For example, with
                // "A" at positions 2 and 3 and "B" at 4, only positions 2 and 4 show a tag. Each
                // bind scans the list again from index 2.
                if (i == getPositionForSection(section)) {
                    ((ContactViewHolder) viewHolder).tag.setVisibility(View.VISIBLE);
                    ((ContactViewHolder) viewHolder).tag.setText(abstractContact.getLetters());
                } else {
                    ((ContactViewHolder) viewHolder).tag.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs its body only while badge is null, so later binds of row 0 keep the first badge and its
     * first target view.
     */
    private void initeBadgeView(NewFriendViewHolder holder){
        if (activity != null && badge == null){
            newFriendViewHolder = holder;
            badge = new BadgeView(activity);
            badge.setTargetView(holder.root_view);
            badge.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            badge.setBadgeMargin(0, 0, 25, 0);
            badge.setBadgeCount(lastNewFriendCount);
        }
    }

    /**
     * The row-0 holder captured when the badge is first created.
     */
    private NewFriendViewHolder newFriendViewHolder;

    /**
     * The helper row first shows the local part of the JID. The cached vCard name replaces it when
     * available. Unless update_jalmenix_vcard is 1, a cached name ends the method here. Otherwise
     * the flag is set to 2 and a background vCard fetch updates the row on the UI thread.
     */
    private void setXFInfo(NewFriendViewHolder holder) {
        if (holder == null) {
            return;
        }
        LogManager.w(LOG_TAG,"setXFInfo");
        holder.itemView.setBackgroundResource(R.drawable.selector_item_background);
        EntityBareJid helperJid = null;
        try{
            // The helper account is fixed; the same JID is used for this row's display, its click
            // to open a chat, and its avatar click to open the add-contact screen.
            String enjid = "helper@im.example";
            UserJid bareJid = UserJid.from(enjid);
            helperJid = JidCreate.entityBareFrom(enjid);
            String substring = StringUtils.subStringStart(helperJid.toString(),"@");
            holder.text_name.setText(substring);
            Drawable drawable = AvatarManager.getInstance().getUserAvatarForContactList(bareJid);
            if (drawable != null) {
                holder.avatar.setImageDrawable(drawable);
            }
            String name = VCardManager.getInstance().getName(bareJid.getJid());
            // A vCard name is cut at "@" in the same way, so a name stored as a full JID still
            // shows only its local part.
            name = StringUtils.subStringStart(name, "@");
            if (name != null && !name.isEmpty()){
                holder.text_name.setText(name);
                if (ContactListActivity.update_jalmenix_vcard != 1){
                    return;
                }
            }
        }catch (Exception e){
            Log.e(LOG_TAG, "setXFInfo Exception e ", e);
        }
        // The vCard fetch needs an activity for the UI-thread post and an account to choose the
        // connection; without them the row keeps what was set above.
        if (activity == null || account == null){
            return;
        }
        // Setting 2 before the fetch starts means later binds that find a cached name stop at the
        // early return above.
        ContactListActivity.update_jalmenix_vcard  = 2;
        // Copied into a final local for the inner class; it stays null if the try block failed
        // before helperJid was assigned.
        final EntityBareJid finalHelperJid = helperJid;
        Application.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The connection lookup and the vCard request run on the background thread
                    // given by runInBackground, so the network call stays off the UI thread.
                    XMPPTCPConnection xmppTcpConnection = VCardManager.getInstance().getXmppTcpConnection(account);
                    VCard vCard = VCardManager.getInstance().getUserVCard(xmppTcpConnection, finalHelperJid);
                    // View changes must happen on the UI thread, so only the result check and the
                    // text and image updates are posted back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A vCard is used only if its XML contains a closing vCard tag;
                            // anything else leaves the placeholder name and avatar in place.
                            if (vCard != null && StringUtils.isContainsXml(vCard.toXML().toString(),"</vCard>")) {
                                holder.text_name.setText(vCard.getNickName());
                                Bitmap bitmap = AvatarManager.makeBitmap(vCard.getAvatar());
                                if (bitmap != null) {
                                    holder.avatar.setImageBitmap(bitmap);
                                }
                            }

                        }
                    });

                    VCardManager.getInstance().requestByUser(account, finalHelperJid);//更新资料
                }catch (Exception e){
                    LogManager.d(LOG_TAG,"setXFInfo Exception e "+e);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Update side bar
     */
    private void updateSideBar(List<AbstractContact> list) {
        // A LinkedHashMap keeps the first-seen order of letters and merges repeats. For example, a
        // sorted list filed A, A, B, # gives the keys A, B, #, which are handed on as message 20.
        Map<String,String> map  = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).getLetters(),list.get(i).getLetters());
        }
        BaseHandleMessage.getInstance().setHandlerMessage(20,map);
    }


    /**
     * Valid only for contact positions (2 or more), because positions 0 and 1 hold placeholder
     * strings that cannot be cast to AbstractContact.
     */
    public AbstractContact getItem(int position) {
        return (AbstractContact) baseEntities.get(position);
    }

    /**
     * Refresh cycle. Pending posts are cancelled and a refresh is marked in progress. The real
     * list rebuild is sent as message 9 with a one-second delay. Afterwards the next allowed
     * refresh time is set REFRESH_INTERVAL ahead, and a refresh requested meanwhile is posted for
     * then.
     */
    @Override
    public void onChange() {
        // Cancelling posts of this adapter here stops an already scheduled run() from repeating
        // the refresh that is starting now.
        synchronized (refreshLock) {
            refreshRequested = false;
            refreshInProgress = true;
            handler.removeCallbacks(this);
        }
        LogManager.d(LOG_TAG,"onChange isConflict "+isConflict);

        BaseHandleMessage.getInstance().sendMessageDelayed(
                9, "adapter@#@#onChange()new", 1000);

        synchronized (refreshLock) {
            // For example, if this runs at time T, nextRefresh becomes T + 1000 ms; a
            // refreshRequest made 300 ms later then waits only 700 ms.
            nextRefresh = new Date(new Date().getTime() + REFRESH_INTERVAL);
            refreshInProgress = false;
            handler.removeCallbacks(this);
            // refreshRequested can only be true here if refreshRequest ran while refreshInProgress
            // was set, between the two locked blocks.
            if (refreshRequested) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    }

    @Override
    public void onContactAvatarClick(int adapterPosition) {
        LogManager.d(LOG_TAG, "onContactAvatarClick adapterPosition " + adapterPosition);
        // Drops positions that no longer index the list, for example -1 when the holder is no
        // longer bound to an item.
        if (adapterPosition < 0 || adapterPosition >= baseEntities.size()) {
            return;
        }
        contactItemInflater.onAvatarClick(getItem(adapterPosition));
    }

    @Override
    public void onContactClick(int adapterPosition) {
        LogManager.d(LOG_TAG, "onContactClick adapterPosition " + adapterPosition);
        if (adapterPosition < 0 || adapterPosition >= baseEntities.size()) {
            return;
        }
        // Hands the contact to the screen's listener rather than opening anything itself.
        listener.onContactClick((AbstractContact) baseEntities.get(adapterPosition));
    }

    @Override
    public void onContactCreateContextMenu(int adapterPosition, ContextMenu menu) {

        LogManager.d(LOG_TAG,"onContactCreateContextMenu adapterPosition "+adapterPosition);
        // Expects a contact position (2 or more), because getItem casts the entry; this method
        // does no range check.
        AbstractContact abstractContact = getItem(adapterPosition);
        ContextMenuHelper.createContactContextMenu(activity, this, abstractContact, menu);
    }

    @Override
    public void onNewFriendAvatarClick(int postion) {
        LogManager.d(LOG_TAG, "onNewFriendavatarClick postion " + postion);
            if (activity == null) {
                return;
            }
            // Avatar taps on row 0 open the new-friends screen, and on row 1 open the add-contact
            // screen with the helper JID and source value 3 as extras.
            switch (postion){
                case 0:
                    Intent newFriendIntent = new Intent(activity,NewFriendActivity.class);
                    activity.startActivity(newFriendIntent);
                    break;
                case 1:
                    Intent intent = ContactAddActivity.createIntent(activity);
                    intent.putExtra("user_name_key", "helper@im.example");
                    intent.putExtra("source_key", 3);
                    activity.startActivity(intent);
                    break;
            }

    }

    @Override
    public void onNewFriendItemClick(int postion) {
        LogManager.d(LOG_TAG, "onNewFriendItemClick postion " + postion);
        if (activity == null) {
            return;
        }
        // A tap on row 1 opens a chat with the helper on the current account, which stays null
        // until the constructor or update_account supplies one. Any exception is logged and the
        // tap is ignored.
        switch (postion){
            case 0:
                Intent intent = new Intent(activity,NewFriendActivity.class);
                activity.startActivity(intent);
                break;
            case 1:
                try{
                    LogManager.d(LOG_TAG,"onClick layout_xf account "+account);
                    UserJid bareJid = UserJid.from("helper@im.example");
                    activity.startActivity(ChatActivity.createSpecificChatIntent(activity, account, bareJid));
                }catch (Exception e){
                    Log.e(LOG_TAG, "onClick layout_xf e ", e);
                }
                break;
        }
    }

    /**
     * Plans refresh of adapter.
     */
    public void refreshRequest() {
        synchronized (refreshLock) {
            // A pending request already covers this one, so repeated calls collapse into a single
            // refresh.
            if (refreshRequested) {
                return;
            }
            // While a refresh is running, only the flag is set; onChange posts the refresh once it
            // finishes.
            if (refreshInProgress) {
            refreshRequested = true;
            } else {
                // For example, if nextRefresh is 300 ms ahead, the post waits 300 ms; if it has
                // already passed, the post waits the full REFRESH_INTERVAL instead of running at
                // once.
                long delay = nextRefresh.getTime() - new Date().getTime();
                if (delay <= 0){
                    delay = REFRESH_INTERVAL;
                }
                handler.postDelayed(this, delay);
            }
        }
    }

    /**
     * Removes refresh requests from handler and resets current refresh state.
     */
    public void removeRefreshRequests() {
        // Resets both flags and cancels any posted run(), so a later refreshRequest starts from an
        // idle state.
        synchronized (refreshLock) {
            refreshRequested = false;
            refreshInProgress = false;
            handler.removeCallbacks(this);
        }
    }


    @Override
    public void run() {
        // Retries update_account on every run until one succeeds, so the account is chosen from
        // whatever accounts are enabled at the time of the first refresh that finds one.
        if (!Load_All)
            update_account();
        onChange();
    }

    /**
     * performFiltering does no work and returns null. publishResults ignores the results, stores
     * the constraint in lower case (or null when it is empty), and calls onChange, so a null
     * filterString sends update_List down the pinyin-sorted path.
     */
    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (constraint == null || constraint.length() == 0) {
                filterString = null;
            } else {
                filterString = constraint.toString().toLowerCase(locale);
            }
            onChange();
        }

    }
    /**
     * Stores the count first so a badge created later starts with it, then updates the badge at
     * once if it already exists.
     */
    public void setBadgeCount(int count){
        LogManager.d(LOG_TAG,"setBadgeCount");
        lastNewFriendCount = count;
        if (badge == null && newFriendViewHolder != null){
            LogManager.d(LOG_TAG,"setBadgeCount initHolder ");
            initeBadgeView(newFriendViewHolder);
        }
        LogManager.d(LOG_TAG, "setBadgeCount count " + count);
        if (badge != null){
            badge.setBadgeCount(count);
        }
    }

    /**
     * Only changes what onChange writes to the log.
     */
    public void setConflict(boolean isConflict) {
        this.isConflict = isConflict;
    }


    /**
     * Comes from the constructor and can be replaced by update_account; used for the helper vCard
     * fetch and for the chat opened from row 1.
     */
    private AccountJid account;

    /**
     * Builds the list from roster contacts of enabled accounts. Blocked contacts, and those for
     * which StringUtils.isFriends rejects the nexus map, are skipped. A NullPointerException on a
     * contact skips only that contact.
     */
    public void update_List() {
        ArrayList<RosterContact> allRosterContacts = new ArrayList<>();
        //每个账号的黑名单
        TreeMap<AccountJid, Collection<UserJid>> blockedContacts = new TreeMap<>();
        //所有的账号
        Collection<AccountJid> enabledAccounts = AccountManager.getInstance().getEnabledAccounts();
        // The keys double as the set of enabled accounts, so the containsKey check below also
        // drops contacts of disabled accounts.
        for (AccountJid account : enabledAccounts) {
            blockedContacts.put(account, BlockingManager.getInstance().getBlockedContacts(account));
        }

        for (RosterContact rosterContact : RosterManager.getInstance().getAllContacts()) {
            try {
                if (!blockedContacts.containsKey(rosterContact.getAccount())) {
                    continue;
                }
                // The nexus map is looked up and logged for each contact of an enabled account,
                // before the block check.
                String nexusMap = ConnectionItem.getNexusMap(rosterContact.getUser().getJid().toString());
                LogManager.w(LOG_TAG,"allRosterContactsBB:  "+nexusMap);
                if (blockedContacts.get(rosterContact.getAccount()).contains(rosterContact.getUser())) {
                    continue;
                }
                if (!StringUtils.isFriends(nexusMap)) {
                    continue;
                }
                allRosterContacts.add(rosterContact);
            } catch (NullPointerException e) {
            }
        }

        CommonState commonState = AccountManager.getInstance().getCommonState();

        // With no filter, enabled contacts get pinyin letters, are sorted with PinyinComparator,
        // and are grouped under letter headers; the side bar receives the same letters.
        if (filterString == null) {
            ArrayList<AbstractContact> contacts = new ArrayList<>();
            // Add only enabled contacts to the list.
            for (RosterContact rosterContact : allRosterContacts) {
                if (!rosterContact.isEnabled()) {
                    continue;
                }
                contacts.add(rosterContact);
            }
            baseEntities.clear();
            // These two placeholder strings fill positions 0 and 1 for the fixed rows, so contacts
            // always start at index 2.
            baseEntities.add("TYPE_NEWFRIEND");
            baseEntities.add("TYPE_XF");
            PinyinComparator pinyinComparator = new PinyinComparator();
            List<AbstractContact> pinyinList = filledData(contacts);
            Collections.sort(pinyinList, pinyinComparator);
            updateSideBar(pinyinList);
            baseEntities.addAll(pinyinList);
        } else {
            // The map is new and empty, so getSearchResults adds no chat-only entries, and the
            // search shows roster contacts only.
            Map<AccountJid, Map<UserJid, AbstractChat>> abstractChatCollection = new HashMap<AccountJid, Map<UserJid, AbstractChat>>();

            // In this path letters are not recomputed and the order comes from the settings
            // comparator, so each contact's header letter is whatever an earlier pinyin rebuild
            // assigned.
            ArrayList<AbstractContact> sorted = getSearchResults(allRosterContacts, SettingsManager.contactsOrder(),abstractChatCollection);
            baseEntities.clear();
            baseEntities.add("TYPE_NEWFRIEND");
            baseEntities.add("TYPE_XF");
            baseEntities.addAll(sorted);
        }

        // hasAccounts is always passed as false and hasContacts as true, whatever the roster
        // holds; only isFiltered changes with filterString.
        listener.onContactListChanged(commonState, false,
            true,
            filterString != null);
        // The whole list is redrawn, because the positions of contacts can shift after every
        // rebuild.
        notifyDataSetChanged();
    }

    /**
     * 选择排序后的第一个已启用账号
     */
    public void update_account() {
        try {
            ArrayList<AccountJid> accountItems = new ArrayList<>();
            accountItems.addAll(AccountManager.getInstance().getEnabledAccounts());
            // Sorting uses AccountJid's natural order, so the choice between several enabled
            // accounts does not depend on the order AccountManager returns them in.
            Collections.sort(accountItems);
            // With no enabled accounts, or when an exception is swallowed below, account is left
            // unchanged and Load_All stays false, so the next run() tries again.
            if (accountItems.size() > 0) {
                account = accountItems.get(0);
                Load_All = true;
            }
        } catch (Exception e) {
        }
    }

}
