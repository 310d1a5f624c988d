/*
 * Builds a pinyin-sorted list of friend contacts, split into letter sections, for the user to pick
 * one. onChange takes the roster contacts of enabled accounts and drops those that are blocked,
 * that StringUtils.isFriends rejects by their nexus map value, or that are disabled. filledData
 * then gives each remaining contact a section letter, the list is sorted with PinyinComparator,
 * the distinct letters go out for a side bar, and all rows are redrawn. onBindViewHolder shows the
 * letter header only on the first row of each section. A row click goes to
 * ChooseFriendAdapterListener, and the adapter is also a Runnable that handler can post to run
 * onChange again.
 */
package com.dorrotro.android.ui.adapter.contactlist;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.extension.blocking.BlockingManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.adapter.UpdatableAdapter;
import com.dorrotro.android.ui.helper.ContextMenuHelper;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.sortrecyclerview.PinyinComparator;
import com.dorrotro.android.utils.sortrecyclerview.PinyinUtils;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ChooseFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Runnable, UpdatableAdapter, ContactViewHolder.ContactListener{
    protected Locale locale;
    private static final String LOG_TAG = "ChooseFriendAdapter";
    /**
     * Delay in milliseconds before onChange runs again when refreshRequested is set at the end of
     * a pass.
     */
    private static final long REFRESH_INTERVAL = 1000;

    private final ManagedActivity activity;
    private final LayoutInflater layoutInflater;
    private final ContactItemInflater contactItemInflater;

    /**
     * Created on the constructing thread, so the constructor must run on a thread with a Looper; a
     * plain Handler() throws otherwise.
     */
    private final Handler handler;
    private final Object refreshLock;
    /**
     * Read and written only under refreshLock; onChange clears it at its start and checks it at
     * its end.
     */
    private boolean refreshRequested;
    private final ChooseFriendAdapterListener listener;
    /**
     * The rows on screen in sorted order; adapter positions index it directly, and onChange
     * refills it in place.
     */
    private final ArrayList<AbstractContact> baseEntities = new ArrayList<>();

    public ChooseFriendAdapter(ManagedActivity activity, final ChooseFriendAdapterListener listener) {
        this.locale = Locale.getDefault();
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        activity.obtainStyledAttributes(new TypedValue().data, new int[] {
                R.attr.contact_list_active_chat_subgroup_background
        }).recycle();

        contactItemInflater = new ContactItemInflater(activity, false);

        this.listener = listener;

        handler = new Handler();
        refreshLock = new Object();
        refreshRequested = false;
    }
    /**
     * Drops contacts with a null or empty name and gives the rest a section letter from the first
     * character of their pinyin, uppercased: "A" to "Z" stay as they are, anything else becomes
     * "#". For example, pinyin starting "zhang" gives "Z" and a name starting "7" gives "#".
     */
    private List<AbstractContact> filledData(List<AbstractContact> contacts) {
        List<AbstractContact> mSortList = new ArrayList<AbstractContact>();

        for (int i = 0; i < contacts.size(); i++) {
            AbstractContact contact = contacts.get(i);
            if(contact.getName()!=null && contact.getName().length()>0){
                try{
                    // 汉字转换成拼音
                    String pinyin = PinyinUtils.getPingYin(contact.getName());
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        contact.setLetters(sortString.toUpperCase());
                    } else {
                        contact.setLetters("#");
                    }
                    mSortList.add(contact);
                }catch (Exception e){
                    // A name with no pinyin still lists, under "#".
                    contact.setLetters("#");
                    mSortList.add(contact);
                }
            }
        }
        return mSortList;

    }

    /**
     * A LinkedHashMap keeps the first-seen order and drops duplicates, so the sorted letters A, A,
     * B, # become A, B, #; they are posted through BaseHandleMessage with message code 20.
     */
    private void updateSideBar(final List<AbstractContact> filledContacts) {
        LinkedHashMap<String, String> strings = new LinkedHashMap<>();
        for(int i=0;i<filledContacts.size();i++){
            AbstractContact contact = filledContacts.get(i);
            strings.put(contact.getLetters(),contact.getLetters());
        }
        BaseHandleMessage.getInstance().setHandlerMessage(20, strings);
    }


    public AbstractContact getItem(int position) {
        return baseEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return baseEntities.size();
    }

    /**
     * 根据索引获取分类第一次出现的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose letter starts with the given char: with letters A,
        // A, B, section 'B' gives 2, and a letter not present gives -1. It runs on every bind, so
        // binding costs time proportional to the list.
        for (int i = 0 ; i < getItemCount(); i++) {
            if(baseEntities!=null && baseEntities.get(i)!=null){
                char firstChar = baseEntities.get(i).getLetters().toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }else{
                break;
            }
        }
        return -1;
    }

    /**
     * 获取联系人分类首字母的char值
     */
    public int getSectionForPosition(AbstractContact friend) {
        // Returns the char code of the first letter, such as 65 for "A"; the letter must be
        // non-empty, which filledData ensures.
        return friend.getLetters().charAt(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AbstractContact contact = getItem(position);

        contactItemInflater.bindViewHolder((ContactViewHolder) holder, contact);
        int section = getSectionForPosition(contact);
        int tagPostion = getPositionForSection(section);
        LogManager.d(LOG_TAG,"onBindViewHolder contact "+contact.getName()+",section "+section+",tagPostion "+tagPostion+",position "+position);
        // Only the first row of a section shows the header: with letters A, A, B, rows 0 and 2
        // show "A" and "B", and row 1 hides its tag.
        if (position == tagPostion) {
            ((ContactViewHolder) holder).tag.setVisibility(View.VISIBLE);
            ((ContactViewHolder) holder).tag.setText(contact.getLetters());
        } else {
            ((ContactViewHolder) holder).tag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChange() {
        // Drops any pending request and any queued run first, so this pass replaces a scheduled
        // one.
        synchronized (refreshLock) {
            refreshRequested = false;
            handler.removeCallbacks(ChooseFriendAdapter.this);
        }


        Collection<RosterContact> rosterContacts = RosterManager.getInstance().getAllContacts();
        Map<AccountJid, Collection<?>> blockMap = new TreeMap<>();
        // Only enabled accounts get an entry, and the containsKey check below skips contacts of
        // any other account.
        for (AccountJid account : AccountManager.getInstance().getEnabledAccounts()) {
            blockMap.put(account, BlockingManager.getInstance().getBlockedContacts(account));
        }
        ArrayList<RosterContact> visibleContacts = new ArrayList<>();
        for (RosterContact contact : rosterContacts) {   //去除没有VCARD的联系人
            AccountJid jid = contact.getAccount();
            if (!blockMap.containsKey(jid)) {
                continue;
            }
            String key = contact.getUser().getJid().toString();
            String nexusMap = ConnectionItem.getNexusMap(key);
            LogManager.d(LOG_TAG,"onChange rosterContacts contact "+contact.toString()+",key "+key+",Subscription "+nexusMap);
            // A contact stays only if it is not on its account's block list and isFriends accepts
            // the nexus map value stored under its JID string.
            if(!blockMap.get(jid).contains(contact.getUser())){  //去除拉黑的联系人
                if(StringUtils.isFriends(nexusMap)){   //去除没有VCARD的联系人
                    visibleContacts.add(contact);
                }
            }
        }

        Map<AccountJid, Collection<RosterContact>> allContacts = new TreeMap<>();
        //获取所有账号的Id
        for (AccountJid account : AccountManager.getInstance().getEnabledAccounts()) {
            allContacts.put(account, null);
        }
        ArrayList<AbstractContact> baseEntities = new ArrayList<>();

        for (RosterContact contact : visibleContacts) {
            // Disabled contacts are left out even when they pass the filters above.
            if (!contact.isEnabled()) {
                continue;
            }
            baseEntities.add(contact);
        }


        // The local list built above has the same name as this field, so the field is reached
        // through "this"; it is cleared and refilled in one pass before notifyDataSetChanged, so
        // the rows never see a half-built list.
        this.baseEntities.clear();
        /**
         * 排序功能实现
         */
        PinyinComparator comparator = new PinyinComparator();
        List<AbstractContact> allContactList = filledData(baseEntities);
        Collections.sort(allContactList,comparator);
        updateSideBar(allContactList);
        this.baseEntities.addAll(allContactList);
        this.notifyDataSetChanged();

        // If a refresh was requested during this pass, onChange runs once more after
        // REFRESH_INTERVAL; any earlier queued run is removed first.
        synchronized (refreshLock) {
            handler.removeCallbacks(this);
            if (refreshRequested) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    }

    @Override
    public void onContactAvatarClick(int adapterPosition) {
        LogManager.d(LOG_TAG, "onContactAvatarClick adapterPosition " + adapterPosition);
        AbstractContact contact = getItem(adapterPosition);
        contactItemInflater.onAvatarClick(contact);
    }

    @Override
    public void onContactClick(int adapterPosition) {
        LogManager.d(LOG_TAG, "onContactClick adapterPosition " + adapterPosition);
        // Positions outside the list, such as -1, are ignored here.
        if (adapterPosition < 0 || adapterPosition >= baseEntities.size()) {
            return;
        }
        listener.onContactClick(baseEntities.get(adapterPosition));
    }

    @Override
    public void onContactCreateContextMenu(int adapterPosition, ContextMenu menu) {
        LogManager.d(LOG_TAG, "onContactCreateContextMenu adapterPosition " + adapterPosition);
        // The menu gets this adapter as its UpdatableAdapter, so actions taken from it can trigger
        // onChange.
        AbstractContact contact = getItem(adapterPosition);
        ContextMenuHelper.createContactContextMenu(activity, this, contact, menu);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogManager.d(LOG_TAG, "ViewHolder viewType= "+viewType);
        View v = layoutInflater.inflate(R.layout.item_contact, parent, false);
        // The holder gets this adapter as its ContactListener, so avatar, row and context-menu
        // events come back here with their adapter position.
        return new ContactViewHolder(v, this, false);
    }
    public interface ChooseFriendAdapterListener {
        void onContactClick(AbstractContact abstractContact);
    }

    @Override
    public void run() {
        // Lets handler run a delayed onChange.
        onChange();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change with every re-sort.
        return position;
    }
}
