package com.dorrotro.android.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.bean.SignatureBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.data.roster.StructuredName;
import com.dorrotro.android.ui.activity.AvatarEnlargeActivity;
import com.dorrotro.android.ui.activity.ChatActivity;
import com.dorrotro.android.ui.activity.ChooseFriendActivity;
import com.dorrotro.android.ui.activity.ContactAddActivity;
import com.dorrotro.android.ui.activity.EditActivity;
import com.dorrotro.android.ui.activity.NewFriendActivity;
import com.dorrotro.android.ui.dialog.ContactDeleteDialogFragment;
import com.dorrotro.android.ui.helper.ContactAdder;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Profile screen for one user, seen from the first enabled account. Depending on the relation it
 * offers add, accept/decline, chat and note-name editing. The host must be a ContactAddActivity
 * that also implements Listener.
 */
public class ContactAddFragment extends Fragment implements ContactAdder, View.OnClickListener, View.OnLongClickListener, Toolbar.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener {

    protected static final String ARG_ACCOUNT = "com.dorrotro.android.ui.fragment.GroupEditorFragment.ARG_ACCOUNT";
    protected static final String ARG_USER = "com.dorrotro.android.ui.fragment.GroupEditorFragment.ARG_USER";
    private static final String SAVED_USER = "com.dorrotro.android.ui.fragment..ContactAddFragment.SAVED_USER";
    private static final String SAVED_ACCOUNT = "com.dorrotro.android.ui.fragment..ContactAddFragment.SAVED_ACCOUNT";
    private static final String SAVED_NAME = "com.dorrotro.android.ui.fragment..ContactAddFragment.SAVED_NAME";
    private static final String LOG_TAG = ContactAddFragment.class.getSimpleName();
    private TextView contact_email;
    private TextView userView;
    private TextView remarks_name;
    Listener listenerActivity;
    private Button add_button;
    private AccountJid account;
    private boolean isfriend = false;
    private RelativeLayout layout_info;
    private String user_name;
    private String finalUser_name;
    private Button send_message_button;
    private TextView nick_name;
    private ImageView avatar;
    private LinearLayout layout_decsription;
    private TextView contact_source;
    private LinearLayout remarks_layout;
    private TextView contact_tel;
    private LinearLayout layout_phone;
    private TextView vcard_decsription;
    private TextView vcard_sex;
    private View phone_line;
    /**
     * Registered with BaseHandleMessage in onCreateView and removed in onDestroy; keep the two
     * paired. Message 17 shows the delete toast and closes the host activity. Returning false lets
     * Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    ToastUtils.showShort(getActivity(), R.string.delete_friend_toast);
                    getActivity().finish();
                    break;
            }
            return false;
        }
    });
    private RelativeLayout request_button_layout;
    private Button decline_button;
    private Button accept_button;
    private Toolbar toolbar;

    public interface Listener {

        void onAccountSelected(AccountJid account);

    }

    /**
     * Order matters here. The source switch may set isfriend before the vCard branch reads it. The
     * subscription check and then the account checks run last, so their button visibility wins
     * over what the switch set.
     */
    private void getUserInfo(ContactAddActivity activity) {

        int source = activity.source;
        switch (source) {
            case 5:
                contact_source.setText(R.string.source_shared);
                break;
            case 3:
                contact_source.setText(R.string.source_contactlist);
                isfriend = true;
                break;
            case 1:
                contact_source.setText(R.string.source_qr);
                break;
            case 2:
                // With isRequestFriend 0, accept/decline replace the add button. With 1 or any
                // other value, the request buttons stay hidden and the add button is left as the
                // layout had it.
                int isRequestFriend = activity.isRequestFriend;
                if (isRequestFriend == 0) {
                    add_button.setVisibility(View.GONE);
                    request_button_layout.setVisibility(View.VISIBLE);
                    contact_source.setText(R.string.source_request);
                } else if (isRequestFriend == 1) {
                    request_button_layout.setVisibility(View.GONE);
                    contact_source.setText(R.string.soure_add);
                } else {
                    request_button_layout.setVisibility(View.GONE);
                    contact_source.setText(R.string.soure_Stranger);
                }
                break;
            case 4:
                contact_source.setText(R.string.source_lucky);
                break;
            default:
                contact_source.setText(R.string.source_add);

                String phoneNumber = activity.phoneNumber;
                if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    contact_tel.setText(activity.phoneNumber);
                    layout_phone.setVisibility(View.VISIBLE);
                    phone_line.setVisibility(View.VISIBLE);

                }
                break;
        }


        // finalUser_name is rewritten to the JID's string form. If parsing or any later step in
        // this block throws, userView falls back to the short user_name.
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(finalUser_name);
            LogManager.d(LOG_TAG, "getUserInfo enjid " + jid);
            finalUser_name = jid.toString();
            String subStringStart = StringUtils.subStringStart(finalUser_name, "@");
            userView.setText(subStringStart);


            UserJid userJid = UserJid.from(jid);


            // A known structured name means local data exists, so the cached avatar and signature
            // are used and no network fetch is made.
            StructuredName structuredName = VCardManager.getInstance().getStructuredName(userJid.getJid());

            LogManager.d(LOG_TAG, "getUserInfo VCardManager userJid " + userJid + ",structuredName " + structuredName);
            if (structuredName != null) {
                Drawable userAvatarForContactList = AvatarManager.getInstance().getUserAvatarForContactList(userJid);
                if (userAvatarForContactList != null) {
                    avatar.setImageDrawable(userAvatarForContactList);

                }

                subStringStart = structuredName.getBestName();
                subStringStart = StringUtils.subStringStart(subStringStart, "@");
                nick_name.setText(subStringStart);

                SignatureBean signature = VCardManager.getInstance().getSignature(userJid.getJid());

                if (signature != null) {
                    vcard_sex.setText(signature.getSuffix());
                    vcard_decsription.setText(signature.getPrefix());

                }
            } else {

                // The card cached by NewFriendActivity is used only for non-friends. Friends, and
                // non-friends with no cached card, fetch it from the server.
                VCard vCard = NewFriendActivity.getVCardMapKey(finalUser_name);

                if (vCard != null && !isfriend) {
                    LogManager.d(LOG_TAG, "getUserInfo vCard " );
                    setVcard(vCard);
                } else {

                    getVcardInfo(finalUser_name, jid, activity);

                }

            }

        } catch (Exception e) {
            userView.setText(user_name);
            Log.e(LOG_TAG, "getUserInfo e ", e);
        }


        // The subscription state from ConnectionItem decides the friend view. It can set isfriend
        // even when the source switch did not.
        String nexusMap = ConnectionItem.getNexusMap(finalUser_name);
        LogManager.d(LOG_TAG, "getUserInfo subscription " + nexusMap);
        if (StringUtils.isFriends(nexusMap)) {
            request_button_layout.setVisibility(View.GONE);
            add_button.setVisibility(View.GONE);
            send_message_button.setVisibility(View.VISIBLE);
            isfriend = true;


            // The toolbar must be handed in through setToolbar before onCreateView runs. Otherwise
            // the delete/share menu is never inflated for this screen.
            if (toolbar != null) {
                toolbar.inflateMenu(R.menu.toolbar_finde);
                toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.nav_menu));
                toolbar.setOnMenuItemClickListener(this);
            }


        } else {
            remarks_layout.setVisibility(View.GONE);
        }

        if (account != null) {
            String fullJid = account.getFullJid().toString();
            String accountStr = StringUtils.subStringStart(fullJid, "/");
            LogManager.d(LOG_TAG, "getUserInfo finalUser_name " + finalUser_name + ",accountStr " + accountStr);
            // If either side matches isJalmeNix, only chatting is offered and the note name cannot
            // be edited.
            if (StringUtils.isJalmeNix(finalUser_name) || StringUtils.isJalmeNix(accountStr)) {
                request_button_layout.setVisibility(View.GONE);
                add_button.setVisibility(View.GONE);
                send_message_button.setVisibility(View.VISIBLE);
                remarks_layout.setEnabled(false);

            }


            // accountStr is the account's full JID passed through subStringStart with "/". When it
            // equals the viewed user, the screen is the user's own profile and every action button
            // is hidden.
            if (finalUser_name.equals(accountStr)) {
                request_button_layout.setVisibility(View.GONE);
                add_button.setVisibility(View.GONE);
                send_message_button.setVisibility(View.GONE);
                remarks_layout.setEnabled(false);

            }


            getNoteName(finalUser_name, account);

        }


    }


    /**
     * Runs the vCard request on its own thread, because it goes to the server. Views are touched
     * only inside the runOnUiThread block. Any exception is only logged, and the fields keep what
     * getUserInfo put there.
     */
    private void getVcardInfo(final String user_name, final EntityBareJid enjid, final ContactAddActivity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final XMPPTCPConnection xmppTcpConnection = VCardManager.getInstance().getXmppTcpConnection(account);

                    VCard vCard = VCardManager.getInstance().getUserVCard(xmppTcpConnection, enjid);
                    // A missing card, or one whose XML lacks "</vCard>", counts as no card:
                    // nothing is shown or cached.
                    if (vCard == null || !StringUtils.isContainsXml(vCard.toXML().toString(), "</vCard>")) {

                        LogManager.d(LOG_TAG, "getVcardInfo !contains " );
                        return;

                    }
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            LogManager.d(LOG_TAG, "getVcardInfo user_name " + user_name + ",card.toXML() " + vCard.toXML());
                            setVcard(vCard);
                            LogManager.d(LOG_TAG, "getVcardInfo isfriend " + isfriend + ",enjid " + enjid);
                            // Friends get a requestByUser call. Non-friends have the card cached
                            // under the bare JID, so the next visit takes the getVCardMapKey path
                            // without a fetch.
                            if (isfriend) {
                                VCardManager.getInstance().requestByUser(account, enjid);
                            } else {
                                NewFriendActivity.putVCardMapKey(enjid.toString(), vCard);
                            }


                        }
                    });


                } catch (Exception e) {

                    LogManager.d(LOG_TAG, "getVcardInfo Exception e " + e);
                    e.printStackTrace();
                }

            }
        }).start();

    }


    private void initView(View view, ContactAddActivity activity) {
        LogManager.d(LOG_TAG, "initView");
        userView = view.findViewById(R.id.contact_user);
        userView.setSelected(true);

        contact_tel = view.findViewById(R.id.contact_tel);
        contact_email = view.findViewById(R.id.contact_email);
        contact_source = view.findViewById(R.id.contact_source);
        remarks_name = view.findViewById(R.id.remarks_name);

        request_button_layout = view.findViewById(R.id.request_button_layout);

        decline_button = view.findViewById(R.id.decline_button);
        accept_button = view.findViewById(R.id.accept_button);
        add_button = view.findViewById(R.id.add_button);
        send_message_button = view.findViewById(R.id.send_message_button);


        avatar = view.findViewById(R.id.avatar);
        vcard_sex = view.findViewById(R.id.vcard_sex);

        nick_name = view.findViewById(R.id.nick_name);


        vcard_decsription = view.findViewById(R.id.vcard_decsription);
        vcard_decsription.setSelected(true);


        remarks_layout = view.findViewById(R.id.remarks_layout);


        avatar.setOnClickListener(this);
        add_button.setOnClickListener(this);
        accept_button.setOnClickListener(this);
        decline_button.setOnClickListener(this);
        send_message_button.setOnClickListener(this);
        remarks_layout.setOnClickListener(this);

        layout_phone = view.findViewById(R.id.layout_phone);

        phone_line = view.findViewById(R.id.phone_line);

        layout_decsription = view.findViewById(R.id.layout_decsription);
        layout_decsription.setOnLongClickListener(this);

        layout_info = view.findViewById(R.id.layout_info);
        layout_info.setOnLongClickListener(this);

        getUserInfo(activity);
    }


    /**
     * Creates a new instance of the contact add fragment.
     */
    public static ContactAddFragment newInstance(AccountJid account,
                                                 UserJid user) {
        ContactAddFragment fragment = new ContactAddFragment();

        return fragment;
    }

    /**
     * copyItem 0 offers only the user-name copy; any other value offers only the description copy.
     * Clicks go to onMenuItemClick.
     */
    private void setCopyPopup(View view, int copyItem) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);

        popupMenu.inflate(R.menu.item_copy);

        Menu menu = popupMenu.getMenu();

        if (copyItem == 0) {

            menu.findItem(R.id.copy_user_name).setVisible(true);
            menu.findItem(R.id.copy_decsription).setVisible(false);
        } else {
            menu.findItem(R.id.copy_user_name).setVisible(false);
            menu.findItem(R.id.copy_decsription).setVisible(true);
        }


        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.show();

    }

    /**
     * Touches views, so it must run on the UI thread. The avatar is replaced only when a bitmap
     * could be made. Nickname, suffix and prefix are always overwritten.
     */
    private void setVcard(VCard vCard) {
        Bitmap avatar = AvatarManager.getInstance().makeBitmap(vCard.getAvatar());
        if (avatar != null) {
            this.avatar.setImageBitmap(avatar);
        }

        nick_name.setText(vCard.getNickName());

        vcard_sex.setText(vCard.getSuffix());
        vcard_decsription.setText(vCard.getPrefix());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Builds the JID from the short name shown in userView, not from finalUser_name. An empty view
     * or a null account stops with a toast. The change is applied only if the contact is already
     * in the roster.
     */
    void setNoteName(final String finalBackNickName) {

        if (account == null) {
            ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_ACCOUNT));
            return;
        }

        String user = userView.getText().toString();
        if (TextUtils.isEmpty(user)) {
            ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_USER_NAME));

            return;
        }

        String username = user + "@" + "connect.service.example";

        LogManager.d(LOG_TAG, "setNoteName:  username" + username);
        try {
            final UserJid userJid = UserJid.from(username);


            LogManager.d(LOG_TAG, "setNoteName:  user" + userJid);
            if (account != null) {
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        RosterContact contact = RosterManager.getInstance().getRosterContact(account, userJid);
                        if (contact != null) {

                            RosterManager.getInstance().setName(account, userJid, finalBackNickName);
                            contact.setName(finalBackNickName);
                            String noteName = contact.getNoteName();
                            LogManager.d(LOG_TAG, "setNoteName:  noteName " + noteName);
                            remarks_name.setText(noteName);
                            RosterManager.getInstance().onContactChanged(account, userJid);
                            ToastUtils.showLong(getActivity(), getString(R.string.set_nikename_suucess));
                        } else {
                            Application.getInstance().onError(R.string.set_nikename_fail);

                        }
                    }
                });

            }

        } catch (Exception e) {

            Application.getInstance().onError(R.string.set_nikename_fail);

        }


    }

    /**
     * Request code 3 must match the startActivityForResult call in onClick for remarks_layout.
     * That call is made on the activity, so results reach this method only if the host activity
     * passes them on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    String backNickName = data.getStringExtra("edit_back_data");


                    LogManager.d(LOG_TAG, "onActivityResult backNickName " + backNickName);

                    // For friends the new note name is written to the roster at once. For others
                    // it is only shown, and addContact later reads it from remarks_name as the
                    // roster name.
                    if (isfriend) {
                        setNoteName(backNickName);
                    } else {

                        remarks_name.setText(backNickName);
                    }
                    break;

            }

        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement Listener, or this cast throws at attach time.
        listenerActivity = (Listener) activity;


    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.avatar:

                try {
                    UserJid userjid_key = UserJid.from(finalUser_name);
                    Intent intent = new Intent(getActivity(), AvatarEnlargeActivity.class);
                    intent.putExtra("userjid_key", userjid_key);
                    getActivity().startActivity(intent);


                } catch (UserJid.UserJidCreateException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.add_button:


                // addContact does network work, so it runs off the main thread. Message 9 is sent
                // only if addContact returns without throwing, and thrown exceptions are dropped.
                Application.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addContact();
                            BaseHandleMessage.getInstance().setHandlerMessage(9, null);
                        } catch (Exception e) {

                        }
                    }
                });


                break;
            case R.id.decline_button:


                // Server steps come first: discard the subscription, then remove the roster entry.
                // A network failure in removal is reported but does not stop the local cleanup
                // that follows.
                Application.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            UserJid userJid = UserJid.from(finalUser_name);
                            PresenceManager.getInstance().discardSubscription(account, userJid);
                            try {
                                RosterManager.getInstance().removeUser(account, userJid);
                            } catch (NetworkException e) {
                                Application.getInstance().onError(R.string.CONNECTION_FAILED);

                            }


                            // Local cleanup: vCard check flag, cached subscription state, and the
                            // database row.
                            VCardManager.getInstance().updateVCardTableCheck(userJid, "1");
                            ConnectionItem.removeNexusMap(userJid.toString());
                            RosterManager.getInstance().deleteDataBase(account, userJid.getJid());


                            Application.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Message 9 goes to every handler registered with
                                    // BaseHandleMessage. It is sent only after all removal steps
                                    // have run.
                                    BaseHandleMessage.getInstance().setHandlerMessage(9, null);
                                    ToastUtils.showLong(getActivity(), getActivity().getResources().getString(R.string.decline_success));

                                    getActivity().finish();
                                }
                            });


                        } catch (NetworkException e) {
                            Application.getInstance().onError(R.string.CONNECTION_FAILED);

                        } catch (UserJid.UserJidCreateException e) {

                        }
                    }
                });


                break;
            // The Activity is captured before going to the background. On success addContact
            // finishes the activity before the chat message is sent, and this reference is still
            // needed for string lookups and the toast.
            case R.id.accept_button:
                final Activity acceptActivity = getActivity();
                Application.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final UserJid userJid = UserJid.from(finalUser_name);
                            // Accept first, then add the contact, then send the greeting. A
                            // UserJid or network failure skips every later step.
                            PresenceManager.getInstance().acceptSubscription(account, userJid);
                            addContact();
                            MessageManager.getInstance().sendMessage(account, userJid, acceptActivity.getString(R.string.is_chat));

                            Application.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseHandleMessage.getInstance().setHandlerMessage(9, null);
                                    ToastUtils.showLong(acceptActivity, acceptActivity.getString(R.string.accept_success));
                                }
                            });

                        } catch (UserJid.UserJidCreateException e) {
                            e.printStackTrace();

                        } catch (NetworkException e) {
                            Application.getInstance().onError(e);

                        }
                    }
                });


                break;
            case R.id.send_message_button:
                // An unparsable JID does nothing; no chat is opened.
                try {

                    UserJid jidItem = UserJid.from(finalUser_name);

                    startActivity(ChatActivity.createSpecificChatIntent(getActivity(), account, jidItem));


                } catch (UserJid.UserJidCreateException e) {
                }


                break;
            case R.id.remarks_layout:

                // The current note name goes out as "edit_date". The reply comes back as
                // "edit_back_data" under request code 3.
                Intent intent = new Intent(getActivity(), EditActivity.class);
                intent.putExtra("edit_title", getResources().getString(R.string.set_nikename));
                intent.putExtra("edit_date", remarks_name.getText().toString());
                getActivity().startActivityForResult(intent, 3);


                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The account is the first of the enabled accounts after sorting. With none enabled it
        // stays null, and later actions show EMPTY_ACCOUNT.
        View view = inflater.inflate(R.layout.contact_add_header, container, false);


        Collection<AccountJid> accounts = new ArrayList<AccountJid>();
        accounts.addAll(AccountManager.getInstance().getEnabledAccounts());

        List<AccountJid> accountList = new ArrayList<AccountJid>(accounts);
        java.util.Collections.sort(accountList);

        if (accounts.size() > 0) {
            account = accountList.get(0);
        }

        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        // This cast fails unless the host is a ContactAddActivity. getUserInfo and addContact also
        // read its source, isRequestFriend and phoneNumber fields.
        ContactAddActivity activity = (ContactAddActivity) getActivity();
        user_name = activity.user_name;

        user_name = StringUtils.subStringStart(user_name, "@");

        finalUser_name = user_name + "@" + "connect.service.example";

        LogManager.d(LOG_TAG, "onCreateView  account " + account + "，finalUser_name " + finalUser_name);
        initView(view, activity);


        return view;

    }

    @Override
    public void onDestroy() {
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();


        // Cleared so the detached activity is no longer referenced.
        listenerActivity = null;
    }

    /**
     * A popup appears only for non-empty trimmed text. Returning false leaves the long click
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.layout_info:
                LogManager.d(LOG_TAG, "onLongClick layout_decsription " + layout_decsription);
                if (userView != null) {
                    String string = userView.getText().toString().trim();
                    if (!string.isEmpty()) {
                        setCopyPopup(v, 0);
                    }
                }

                break;
            case R.id.layout_decsription:
                LogManager.d(LOG_TAG, "onLongClick layout_info " + layout_info);
                if (vcard_decsription != null) {
                    String string = vcard_decsription.getText().toString().trim();
                    if (!string.isEmpty()) {
                        setCopyPopup(v, 1);
                    }
                }

                break;
        }


        return false;
    }

    /**
     * Handles both the toolbar menu and the copy popup from setCopyPopup.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ContactAddFragment contactAddFragment = (ContactAddFragment) getFragmentManager().findFragmentById(R.id.fragment_container);

        switch (item.getItemId()) {
            case R.id.delete_friend:
                try {
                    LogManager.d("ContactAddActivity", "delete_finde");
                    UserJid from = UserJid.from(finalUser_name);
                    ContactDeleteDialogFragment dialogFragment = ContactDeleteDialogFragment.newInstance(account, from);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();

                    dialogFragment.show(fragmentManager, "CONTACT_DELETE");
                } catch (Exception e) {
                    Log.e("ContactAddActivity", "delete_friend e ", e);
                }


                return true;
            case R.id.black_list:
                LogManager.d("ContactAddActivity", "black_list");
                return true;
            case R.id.shared_vcard:
                contactAddFragment.sharedVcard();
                return true;
            case R.id.complaint:
                LogManager.d("ContactAddActivity", "complaint");
                return true;
            case R.id.copy_user_name:
                if (userView != null) {
                    String string = userView.getText().toString().trim();
                    // Copies the trimmed text, used as both label and content.
                    SpannableString str = new SpannableString(string);
                    ClipboardManager systemManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText(str, str); // labelText:标签 text:文本
                    systemManager.setPrimaryClip(data);
                    ToastUtils.showShort(getActivity(),R.string.copy_success);
                }


                return true;
            case R.id.copy_decsription:
                if (vcard_decsription != null) {
                    String string = vcard_decsription.getText().toString().trim();
                    SpannableString str = new SpannableString(string);
                    ClipboardManager systemManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText(str, str); // labelText:标签 text:文本
                    systemManager.setPrimaryClip(data);
                    ToastUtils.showShort(getActivity(),R.string.copy_success);
                }

                return true;
        }


        return false;
    }

    /**
     * The shared text is the Identification_vcard string followed by the short user name from
     * userView. It goes to ChooseFriendActivity under the "shared_Forward_txt" extra.
     */
    public void sharedVcard() {

        String string = userView.getText().toString().trim();
        String ShareStr = getResources().getString(R.string.Identification_vcard) + string;

        LogManager.d(LOG_TAG, "sharedVcard sharedStr " + ShareStr);


        Intent intent = new Intent(getActivity(), ChooseFriendActivity.class);
        intent.setAction("shared_Forward_txt_key");
        intent.putExtra("shared_Forward_txt", ShareStr);

        startActivity(intent);

    }

    /**
     * Stores the account, the shown user name and the note name under the SAVED_ keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_ACCOUNT, account);
        outState.putString(SAVED_USER, userView.getText().toString());
        outState.putString(SAVED_NAME, remarks_name.getText().toString());

    }

    /**
     * Called from background threads, so every toast is posted to the UI thread. On success it
     * sets RESULT_OK and finishes the host. Handled errors return without finishing, except
     * InterruptedException, which is only logged and still finishes.
     */
    @Override
    public void addContact() {
        LogManager.d(LOG_TAG, "addContact");

        if (account == null) {
            Application.getInstance().runOnUiThread(() -> ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_ACCOUNT)));
            return;
        }

        String user = userView.getText().toString();
        if (TextUtils.isEmpty(user)) {
            Application.getInstance().runOnUiThread(() -> ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_USER_NAME)));

            return;
        }

        String username = user + "@" + "connect.service.example";

        LogManager.d(LOG_TAG, "addContact:  username" + username);

        try {
            UserJid userJid = UserJid.from(username);
            LogManager.d(LOG_TAG, "addContact:  user " + userJid);
            if (account == null) {
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_ACCOUNT));
                    }
                });
                return;

            }


            ContactAddActivity activity = (ContactAddActivity) getActivity();


            Application.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No request toast for source 2, where the user is answering or revisiting a
                    // request.
                    if (activity.source != 2) {
                        ToastUtils.showLong(getActivity(), getString(R.string.request_success));
                    }
                }
            });

            // Source 2 sends a subscription request only when isRequestFriend is 2. Example:
            // source 2 with isRequestFriend 0 has already accepted, so no new request is sent. Any
            // other source always sends one.
            if (activity.source != 2 || activity.isRequestFriend == 2) {
                PresenceManager.getInstance().requestSubscription(account, userJid);
            }

            // An empty or blank note name becomes "" and is passed to createContact as the roster
            // name. The group list is always empty.
            String noteName = remarks_name.getText().toString().trim();
            if (noteName.isEmpty()) {
                noteName = "";

            }

            LogManager.w(LOG_TAG, "addContact:  noteName " + noteName);

            RosterManager.getInstance().createContact(account, userJid, noteName, new ArrayList<String>());

        } catch (SmackException.NotLoggedInException | SmackException.NotConnectedException e) {
            Application.getInstance().onError(R.string.NOT_CONNECTED);
            return;
        } catch (XMPPException.XMPPErrorException e) {
            Application.getInstance().onError(R.string.XMPP_EXCEPTION);
            return;
        } catch (SmackException.NoResponseException e) {
            Application.getInstance().onError(R.string.CONNECTION_FAILED);
            return;
        } catch (NetworkException e) {
            Application.getInstance().onError(e);
            return;
        } catch (InterruptedException e) {
            LogManager.exception(this, e);
        } catch (IllegalArgumentException e) {
            Application.getInstance().onError(R.string.USER_XMPP_EXCEPTION);
            LogManager.d(LOG_TAG, "addContact Exception e " + e);
            return;
        } catch (UserJid.UserJidCreateException e) {
            Application.getInstance().onError(R.string.XMPP_EXCEPTION);
            LogManager.exception(this, e);
            LogManager.d(LOG_TAG, "addContact UserJid.UserJidCreateException:  e" + e);
            return;
        }

        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    /**
     * Leaves remarks_name untouched when the user is not in the roster or the JID cannot be built.
     * The text is set on the UI thread, even when the method is called from there.
     */
    void getNoteName(String username, AccountJid account) {
        try {
            final UserJid user = UserJid.from(username);
            final RosterContact contact = RosterManager.getInstance().getRosterContact(account, user);
            LogManager.d(LOG_TAG, "getNoteName contact " + contact);
            if (contact == null) {
                return;
            }
            final String noteName = StringUtils.subStringStart(contact.getNoteName(), "@");

            LogManager.d(LOG_TAG, "getNoteName noteName " + noteName);

            Application.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    remarks_name.setText(noteName);


                }
            });


        } catch (UserJid.UserJidCreateException e) {
            e.printStackTrace();
        }
    }


}
