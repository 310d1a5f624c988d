/*
 * Lists contact relationships for the first enabled account, grouped into incoming requests,
 * outgoing asks and ended or unset ones, and lets the user accept a request, delete an entry, open
 * an entry, or search for a new contact by user name or phone number. The list is built on a
 * background thread from roster database rows plus the shared relationship map in ConnectionItem,
 * then handed to the adapter on the UI thread. A handler registered with the shared
 * BaseHandleMessage hub rebuilds the list when message 9 arrives, except once after a local
 * removal, which is gated by skipNextUpdate. Phone searches first map the number to a user name
 * over HTTP. Name searches check two static vCard caches and fall back to an XMPP vCard fetch, and
 * a found user opens ContactAddActivity.
 */
package com.dorrotro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activity.RecyclerViewNoBugLinearLayoutManager;
import com.dorrotro.android.bean.NewFriendBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.intent.EntityIntentBuilder;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.notification.NotificationManager;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.adapter.NewFriendAdapter;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 添加好友
 */
public class NewFriendActivity extends ManagedActivity implements
        ContactAddFragment.Listener, NewFriendAdapter.OnItemClickLitener {

    private static final String LOG_TAG = "NewFriendActivity";
    private NewFriendAdapter adapter;
    /**
     * Set by getAccount to the first enabled account in sorted order, and left null when none is
     * enabled; searchPhone and onItemButtonClick then do nothing.
     */
    private AccountJid account;
    private LinearLayout root_view;
    private BarPainter barPainter;

    /**
     * Checks vCardMap first and falls back to the Lucky cache, so a hit in either one makes
     * searchUser treat the user as existing; returns null only when both miss.
     */
    public static VCard getVCardMapKey(String userName) {
        VCard vCard = vCardMap.get(userName);
        if (vCard!=null) {
            return vCard;
        }
        return getLucky_VCardMapKey(userName);
    }

    /**
     * Any exception from put is swallowed; LruCache.put throws on a null key or value, so such a
     * call stores nothing and reports nothing.
     */
    public static void putVCardMapKey(String userName, VCard vCard) {
        try {
            vCardMap.put(userName, vCard);
        } catch (Exception e) {

        }
    }

    /**
     * Both caches are static, so they outlive a single activity instance and are shared by every
     * caller; since sizeOf is not overridden, each entry counts as one, and a 31st put evicts the
     * least recently used entry.
     */
    public static LruCache<String, VCard> vCardMap = new LruCache<String, VCard>(30);
    public static LruCache<String, VCard> Lucky_vCardMap = new LruCache<String, VCard>(30);

    /**
     * Drops every entry of the Lucky cache; the size check only skips the evictAll call when the
     * cache is already empty.
     */
    public static void cleanLucky_VCardMapKey() {
        int size = Lucky_vCardMap.size();
        if (size > 0) {
            Lucky_vCardMap.evictAll();
        }
    }

    /**
     * Because the cache cannot grow past its max size of 30, this only fires when it is exactly
     * full, and then it empties it completely instead of letting LRU evict one entry at a time;
     * for example 29 entries are kept, 30 are all removed.
     */
    public static void cleanLucky_VCardMapKey_full() {
        int size = Lucky_vCardMap.size();
        if (size >= 30) {
            Lucky_vCardMap.evictAll();
        }
    }

    /**
     * Logs the capacity and current fill before the lookup; LruCache.get returns null on a miss
     * and marks a hit as most recently used.
     */
    public static VCard getLucky_VCardMapKey(String userName) {
        LogManager.d(LOG_TAG, "Lucky_VCardMapKey maxSize " + Lucky_vCardMap.maxSize() + ",size " + Lucky_vCardMap.size());
        return Lucky_vCardMap.get(userName);
    }

    public static void putLucky_VCardMapKey(String userName, VCard vCard) {
        try {
            Lucky_vCardMap.put(userName, vCard);
        } catch (Exception e) {

        }
    }

    private EditText edit_text;
    /**
     * Only message 9 is handled. Returning false lets Handler's own handleMessage run as well,
     * which does nothing here because it is not overridden.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    LogManager.d(LOG_TAG, "UPDATE_REQUEST_LIST skipNextUpdate " + skipNextUpdate);
                    // dataChanged has already removed a row from the adapter's list, so the first
                    // message 9 after that is consumed without a reload; only one message is
                    // skipped, and the flag is then reset.
                    if (skipNextUpdate) {
                        skipNextUpdate = false;
                    } else {
                        // A true refresh means the activity closes if the rebuilt list comes back
                        // empty.
                        updateList(true);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        root_view = findViewById(R.id.root_view);
        root_view.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        // Registration here pairs with the removal in onDestroy.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        edit_text = findViewById(R.id.edit_text);
        edit_text.setHint(R.string.user_hint);
        // Must run before the adapter is created below, because NewFriendAdapter receives the
        // account at construction.
        getAccount();
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(getResources().getString(R.string.new_friend));
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.inflateMenu(R.menu.toolbar_add_contact);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // hide the keyboard and search the string typed if present
                ChatActivity.hideKeyboard(NewFriendActivity.this);
                // toString never gives null, so a field that is empty or only whitespace opens
                // AddUserActivity instead of starting a search.
                String text = edit_text.getText().toString().trim();
                if (text == null || text.isEmpty()) {
                    Intent intent = new Intent(NewFriendActivity.this, AddUserActivity.class);
                    startActivity(intent);
                } else {
                    // Text accepted by StringUtils.isMobile goes through searchPhone, which
                    // resolves it to a user name first; any other text is taken as a user name,
                    // and clickSearch false makes searchUser check that a vCard exists.
                    boolean mobile = StringUtils.isMobile(text);
                    if (mobile) {
                        searchPhone(text);
                    } else {
                        searchUser(text, false, null);
                    }
                }
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        RecyclerView recyclerView = findViewById(R.id.new_friend_recycler_view);
        adapter = new NewFriendAdapter(this, account);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        adapter.setOnItemClickLitener(this);
        recyclerView.setAdapter(adapter);
        // The first load passes false, so an empty list is simply shown empty rather than closing
        // the screen straight away.
        updateList(false);
    }

    /**
     * Copies the enabled accounts so they can be sorted by AccountJid's natural order, then takes
     * the first one; acceptContact picks its account with the same rule.
     */
    private void getAccount() {
        ArrayList<AccountJid> accounts = new ArrayList<>();
        accounts.addAll(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(accounts);
        if (accounts.size() > 0) {
            account = accounts.get(0);
        }
    }

    /**
     * EntityIntentBuilder stores the account and user as extras; FLAG_ACTIVITY_CLEAR_TOP reuses a
     * running instance of this activity and closes the activities stacked above it.
     */
    public static Intent createClearTopIntent(Context context, AccountJid accountJid, UserJid userJid) {
        Intent intent = new EntityIntentBuilder(context, NewFriendActivity.class).setAccount(accountJid)
                .setUser(userJid).build();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onAccountSelected(AccountJid account) {
        // Only recolours the toolbar for the chosen account; the account field used for the list
        // and for actions is left unchanged.
        barPainter.updateWithAccountName(account);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the shared hub before the superclass teardown: the message 9 slot is set
        // to null and the handler added in onCreate is removed.
        BaseHandleMessage.getInstance().setHandlerMessage(9, null);
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
        super.onDestroy();
    }

    /**
     * The roster query and grouping run through runInBackgroundUserRequest, and only the adapter
     * update is posted back to the UI thread. onClearProvider is called right away on the caller's
     * thread, not after the load.
     */
    private void updateList(final boolean isRefresh) {
        Application.getInstance().runInBackgroundUserRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<NewFriendBean> list = new ArrayList<>();
                List<RosterContact> rosterContactList = RosterManager.getInstance().getRosterContactDataBase(account);
                getNewFriendList(list, rosterContactList);
                LogManager.w(LOG_TAG, "updateList list " + list.size());
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With isRefresh true, an empty result finishes the activity, so the
                        // screen closes once the last entry has been handled elsewhere.
                        if (adapter != null) {
                            adapter.setList(list);
                            if (isRefresh) {
                                int size = list.size();
                                if (size == 0) {
                                    finish();
                                }
                            }
                        }
                    }
                });
            }
        });
        NotificationManager.getInstance().onClearProvider();
    }

    /**
     * Groups each roster row by the relationship string stored for its JID. "request" or "from"
     * gives type 0, "ask" gives type 1, and "unsubscribe", "unsubscribed", "none", a missing value
     * or an empty value give type 2. Any other value leaves the row out of the list. Worked
     * example: rows a(request), b(ask), c(none), d(from) give requests [a,d], asks [b] and none
     * [c]; reversed and joined this is [d,a,b,c].
     */
    private void getNewFriendList(ArrayList<NewFriendBean> newFriendBeanList, List<RosterContact> rosterContactList) {
        LinkedHashMap<String, String> allNexusMap = ConnectionItem.getAllNexusMap();
        ArrayList<NewFriendBean> requestList = new ArrayList<>();
        ArrayList<NewFriendBean> askList = new ArrayList<>();
        ArrayList<NewFriendBean> noList = new ArrayList<>();
        if (rosterContactList != null) {
            int size = rosterContactList.size();
            if (size > 0) {
                for (RosterContact item : rosterContactList) {
                    UserJid userJid = item.getUser();
                    if (userJid == null) {
                        continue;
                    }
                    // The key is the user JID's string form, which must match the form used when
                    // the shared map was filled.
                    String nexus = allNexusMap.get(userJid.toString());
                    LogManager.w(LOG_TAG, "getNewFriendList userJid " + userJid + ",nexus " + nexus);
                    if (nexus != null && (nexus.equals("request") || nexus.equals("from"))) {
                        requestList.add(new NewFriendBean(userJid, 0));
                    } else if (nexus != null && nexus.equals("ask")) {
                        askList.add(new NewFriendBean(userJid, 1));
                    } else if (nexus != null && (nexus.equals("unsubscribe") ||
                            nexus.equals("unsubscribed") || nexus.equals("none"))) {
                        noList.add(new NewFriendBean(userJid, 2));
                    } else if (nexus == null || nexus.isEmpty()) {
                        noList.add(new NewFriendBean(userJid, 2));
                    }
                }
                // Reversing each group puts rows that come later in the database list first within
                // that group, while the groups themselves keep the order request, ask, none.
                Collections.reverse(requestList);
                newFriendBeanList.addAll(requestList);
                Collections.reverse(askList);
                newFriendBeanList.addAll(askList);
                Collections.reverse(noList);
                newFriendBeanList.addAll(noList);
            }
        }
    }

    /**
     * Opens the add-contact screen for the tapped row with source 2 and a stranger flag taken from
     * the bean's isRequestFriend.
     */
    @Override
    public void onItemClick(int position) {
        if (adapter==null) {
            return;
        }
        NewFriendBean newFriendBean = adapter.getList().get(position);
        if (newFriendBean == null) {
            return;
        }
        UserJid userJid = newFriendBean.getUserId();
        if (userJid==null) {
            return;
        }
        String user_name = userJid.toString();
        if (user_name != null) {
            Intent intent = ContactAddActivity.createIntent(this);
            intent.putExtra("user_name_key", user_name);
            intent.putExtra("source_key", 2);
            intent.putExtra("stranger_key", newFriendBean.isRequestFriend());
            startActivity(intent);
        }
    }

    /**
     * A long press anchors the delete popup on the pressed row's view.
     */
    @Override
    public void onItemLongClick(int position, View view) {
        if (adapter==null) {
            return;
        }
        NewFriendBean newFriendBean = adapter.getList().get(position);
        if (newFriendBean == null) {
            return;
        }
        showDeletePop(position, view, newFriendBean.getUserId());
    }

    /**
     * 显示删除菜单
     *
     * @param menuView
     */
    private void showDeletePop(final int mPos, View menuView, final UserJid user) {
        // Reuses the item_copy menu: the first item is retitled as delete stranger and the second
        // is hidden, so any click in the popup deletes. The listener is attached after show, which
        // still works because the click only comes later.
        LogManager.d(LOG_TAG, "showDeletePop");
        PopupMenu popup = new PopupMenu(this, menuView);
        popup.inflate(R.menu.item_copy);//实例化
        Menu menuItem = popup.getMenu();
        menuItem.findItem(R.id.copy_user_name).setVisible(true)
                .setTitle(getResources().getString(R.string.delete_stranger));
        menuItem.findItem(R.id.copy_decsription).setVisible(false);
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                deleteStranger(user, mPos);
                return true;
            }
        });
    }

    /**
     * 删除陌生人，删除本地联系人缓存和联系人列表
     *
     * @param user
     * @param mPos
     */
    private void deleteStranger(final UserJid user, int mPos) {
        // closeChat runs on the calling UI thread and the rest runs in the background. The order
        // is: drop the subscription, remove from the roster, mark the vCard table check as "1",
        // remove the relationship entry, delete the database row, and finally remove the row from
        // the screen. A NetworkException from discardSubscription skips every later step, so
        // nothing is removed locally and the list stays as it was.
        LogManager.w(LOG_TAG, "deleteStranger delete");
        MessageManager.getInstance().closeChat(account, user);
        Application.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PresenceManager.getInstance().discardSubscription(account, user);
                    try {
                        // This inner catch reports a failed roster removal but still lets the
                        // local cleanup below go ahead.
                        RosterManager.getInstance().removeUser(account, user);
                    } catch (NetworkException e) {
                        Application.getInstance().onError(R.string.CONNECTION_FAILED);
                    }
                    VCardManager.getInstance().updateVCardTableCheck(user, "1");
                    ConnectionItem.removeNexusMap(user.toString());
                    RosterManager.getInstance().deleteDataBase(account, user.getJid());
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception from the list update is dropped, for example an
                                // index outside the current list.
                                dataChanged(mPos);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (NetworkException e) {
                    Application.getInstance().onError(R.string.CONNECTION_FAILED);
                }
            }
        });
    }

    /**
     * Set in dataChanged on the UI thread and read and cleared by the message 9 handler.
     */
    boolean skipNextUpdate;

    /**
     * Removes the row at mPos straight from the adapter's list and redraws everything, instead of
     * reloading from the database, and sets skipNextUpdate so the next message 9 does not reload
     * either. For example, removing position 1 from 3 rows leaves 2 and the screen stays open;
     * removing the only row finishes the activity.
     */
    private void dataChanged(int mPos) {
        if (adapter != null) {
            skipNextUpdate = true;
            adapter.getList().remove(mPos);
            adapter.notifyDataSetChanged();
            if (adapter != null) {
                int size = adapter.getList().size();
                if (size == 0) {
                    finish();
                }
            }
        }
    }

    /**
     * The accept button removes the row from the screen first and then runs acceptContact; when
     * account or the row's user is null, nothing happens.
     */
    @Override
    public void onItemButtonClick(int position) {
        if (adapter==null) {
            return;
        }
        NewFriendBean newFriendBean = adapter.getList().get(position);
        UserJid userJid = newFriendBean.getUserId();
        if (account != null && userJid != null) {
            dataChanged(position);
            acceptContact(userJid);
        }
    }

    /**
     * 同意加好友
     *
     * @param user
     */
    private void acceptContact(UserJid user) {
        // Runs on the calling UI thread. It re-parses the user string into a UserJid and, like
        // getAccount, takes the first enabled account in sorted order rather than the field. The
        // steps then run in order: accept the subscription, create the roster contact with no
        // name, open the chat, send the is_chat text as a first message, and show a toast. Any
        // exception stops the later steps and is mapped to its error string, except
        // InterruptedException, which is only logged.
        LogManager.d(LOG_TAG, "acceptContact");
        if (account == null) {
            ToastUtils.showLong(this, getString(R.string.EMPTY_ACCOUNT));
            return;
        }
        final String user_name = user.toString();
        if (TextUtils.isEmpty(user_name)) {
            ToastUtils.showLong(this, getString(R.string.EMPTY_USER_NAME));
            return;
        }
        UserJid userJid = null;
        try {
            userJid = UserJid.from(user_name);
        } catch (UserJid.UserJidCreateException e) {
            LogManager.exception(this, e);
            return;
        }
        if (!AccountManager.getInstance().hasAccounts()) {
            ToastUtils.showLong(this, getString(R.string.EMPTY_ACCOUNT));
            return;
        }
        ArrayList<AccountJid> accounts =
                new ArrayList<>(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(accounts);// 这个接口排序
        if (accounts.size() <= 0) {
            ToastUtils.showLong(this, getString(R.string.EMPTY_ACCOUNT));
            return;
        }
        AccountJid account = accounts.get(0);
        if (null == account) {
            ToastUtils.showLong(this, getString(R.string.EMPTY_ACCOUNT));
            return;
        }
        LogManager.d(LOG_TAG, "account " + account.toString() + ",user: " + userJid.toString());
        // The empty collection means the new roster contact is put in no group.
        Collection<String> groups = new ArrayList<>();
        try {
            PresenceManager.getInstance().acceptSubscription(account, user);
            RosterManager.getInstance().createContact(account, userJid, null, groups);
            MessageManager.getInstance().openChat(account, userJid);
            MessageManager.getInstance().sendMessage(account, userJid,
                    getResources().getString(R.string.is_chat));
            ToastUtils.showLong(this, getResources().getString(R.string.accept_success));
        } catch (NetworkException e) {
            Application.getInstance().onError(e);
        } catch (SmackException.NotLoggedInException e) {
            Application.getInstance().onError(R.string.NOT_CONNECTED);
        } catch (XMPPException.XMPPErrorException e) {
            Application.getInstance().onError(R.string.XMPP_EXCEPTION);
        } catch (SmackException.NotConnectedException e) {
            Application.getInstance().onError(R.string.NOT_CONNECTED);
        } catch (InterruptedException e) {
            LogManager.exception(this, e);
        } catch (SmackException.NoResponseException e) {
            Application.getInstance().onError(R.string.CONNECTION_FAILED);
        }
    }

    /**
     * 搜索手机
     @param phone
     */
    private void searchPhone(final String phone) {
        // Needs an account. The own user name is the full JID cut at "@" by subStringStart. The
        // password stored in shared preferences, defaulting to empty, is MD5-hashed and sent
        // together with the phone number and encryption=1. onFailure only logs, so a network
        // failure shows the user nothing.
        if (account == null) {
            return;
        }
        String full_jid = account.getFullJid().toString();
        final String user_name = StringUtils.subStringStart(full_jid, "@");
        final String passWord = SharedPrefsStrListUtil.getStringValue(this, "user_password", "");
        LogManager.d(LOG_TAG, "getData accoujid  " + user_name);
        String hash = HashUtil.hash(passWord, "MD5");
        //获取用户手机，用户名，用户id
        final String url = "https://reg.example:2020/" + "?action=getuser" + "&out_format=json"
                + "&user_name=" + user_name + "&im_user_pass=" + hash + "&tel=" + phone + "&encryption=" + 1;
        LogManager.d(LOG_TAG, "searchPhone isMobile tel " + phone);
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(LOG_TAG, "searchPhone onFailure e " + e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's callback thread, because Android forbids
                // network I/O on the UI thread; only the decoding and the UI work are posted to
                // the main thread.
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG, "userLogin isMobile result " + result);
                            // The response is decoded with the stored plain password as the key
                            // before it is parsed as JSON. A result of 1 yields the matching user
                            // name; any other result, or any decode or parse error, shows the
                            // unknown phone toast.
                            String strJson = DesBase64.DecodeString_ver1(result, passWord);
                            LogManager.d(LOG_TAG, "userLogin isMobile strJson " + strJson);
                            JSONObject jsonObject = new JSONObject(strJson);
                            int userResult = jsonObject.getInt("result");
                            if (userResult == 1) {
                                String foundName = jsonObject.getString("user_name");
                                // clickSearch true means searchUser skips the vCard check and
                                // opens the add screen with the phone attached.
                                searchUser(foundName, true, phone);

                            } else {
                                ToastUtils.showLong(
                                        NewFriendActivity.this,
                                        NewFriendActivity.this.getString(R.string.nukonw_phone));
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(NewFriendActivity.this,
                                    NewFriendActivity.this.getString(R.string.nukonw_phone));
                            LogManager.d(LOG_TAG, "searchPhone e " + e);
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * 搜索用户
     @param user_name
     @param clickSearch
     @param phone
     */
    private void searchUser(String user_name, boolean clickSearch, String phone) {
        // A null or empty name gives the empty user name toast. The name is cut at "@" so that a
        // full JID and a bare name give the same result. A phone-driven search goes straight to
        // the add screen. Otherwise a bare JID is built on the service domain: a cache hit opens
        // the add screen, and a miss fetches the vCard. A name that fails JID stringprep shows the
        // user name toast.
        if (user_name != null && !user_name.isEmpty()) {
            String name = StringUtils.subStringStart(user_name, "@");
            if (clickSearch) {
                doIntent(name, clickSearch, phone);
            } else {
                try {
                    EntityBareJid enjid = JidCreate.entityBareFrom(name + "@connect.service.example");
                    LogManager.d(LOG_TAG, "searchUser enjid " + enjid);
                    VCard vCard = getVCardMapKey(enjid.toString());
                    if (vCard != null) {
                        //跳转到添加界面
                        doIntent(name, clickSearch, phone);
                    } else {
                        getVcardInfo(enjid, name, clickSearch, phone);
                    }
                } catch (XmppStringprepException e) {
                    ToastUtils.showLong(NewFriendActivity.this, R.string.user_name_null);
                    LogManager.d(LOG_TAG, "getUserInfo e " + e);
                }
            }
        } else {
            ToastUtils.showLong(this, getString(R.string.EMPTY_USER_NAME));
        }
    }

    /**
     * 点击用户名搜索通向添加联系人界面
     @param name
     @param clickSearch
     @param phone
     */
    private void doIntent(String name, boolean clickSearch, String phone) {
        // Request code 15 is used for the result; the phone extra is added only when the search
        // began from a phone number.
        Intent intent = ContactAddActivity.createIntent(this);
        intent.putExtra("user_name_key", name);
        if (clickSearch && phone != null) {
            intent.putExtra("search_phone_key", phone);
        }
        startActivityForResult(intent, 15);
    }

    /**
     * 点击搜索获取用户，检查用户是否存在
     @param enjid
     @param name
     @param clickSearch
     @param phone
     */
    private void getVcardInfo(final EntityBareJid enjid, final String name, final boolean clickSearch,
                              final String phone) {
        // Uses a plain new thread to fetch the vCard over the account's XMPP TCP connection, then
        // switches to the UI thread to decide the outcome. Any exception on the way, including the
        // connection or fetch failing, shows the same user-not-found toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPTCPConnection xmppTcpConnection = VCardManager.getInstance().getXmppTcpConnection(account);
                    final VCard card = VCardManager.getInstance().getUserVCard(xmppTcpConnection, enjid);
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String vCardXML = card != null ? card.toXML().toString() : null;
                            // The card counts as a real user only if its XML contains a closing
                            // vCard tag; a null card, or one serialised without that tag, such as
                            // an empty element, is treated as no such user.
                            if (card != null && StringUtils.isContainsXml(vCardXML, "</vCard>")) {
                                LogManager.d(LOG_TAG, "getVcardInfo  card.toXML() " + card.toXML());
                                //跳转到添加界面
                                doIntent(name, clickSearch, phone);
                                // Caching the card in vCardMap lets a repeat search for the same
                                // JID skip the network fetch.
                                putVCardMapKey(enjid.toString(), card);
                            } else {
                                LogManager.d(LOG_TAG, "getVcardInfo !contains " );
                                ToastUtils.showLong(NewFriendActivity.this, R.string.user_name_null);
                            }
                        }
                    });
                } catch (Exception e) {
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(NewFriendActivity.this, R.string.user_name_null);
                        }
                    });
                    LogManager.d(LOG_TAG, "getVcardInfo Exception e " + e);
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
