/*
 * Shows the profile page for the first enabled account in sorted order: nickname, short user name,
 * avatar and a QR code built from the account name, plus rows that open settings, help, about,
 * wallet, sharing, reconnect and delete dialogs. update_account or Load_UserInfo picks the
 * account, derives the user from its bare JID, fills the header through setUserInfo and requests
 * the vCard when none is cached. The fragment is a contact, account and vCard listener from
 * onCreate to onDestroy, and its handler, registered with BaseHandleMessage in onCreateView,
 * reacts to message codes 6, 66 and 68. A received vCard is stored statically, shown, and merged
 * with any saved third-party login profile before being saved back.
 */
package com.dorrotro.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrotro.android.bean.PhoneUserBean;
import com.dorrotro.android.bean.QQBean;
import com.dorrotro.android.bean.SinaBean;
import com.dorrotro.android.bean.WeiChatBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.listeners.OnAccountChangedListener;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.vcard.OnVCardListener;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.OnContactChangedListener;
import com.dorrotro.android.data.roster.RosterContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.activity.AboutActivity;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.dorrotro.android.ui.activity.HelpActivity;
import com.dorrotro.android.ui.activity.QrCodeActivity;
import com.dorrotro.android.ui.activity.WalletActivity;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.dialog.AccountDeleteDialog;
import com.dorrotro.android.ui.dialog.AccountReconnectionDialog;
import com.dorrotro.android.ui.dialog.SharedBottomDialog;
import com.dorrotro.android.ui.preferences.PreferenceEditor;
import com.dorrotro.android.ui.widget.BadgeView;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.ImagViewUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ZXingUtils;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.Jid;

/**
 * Implements its own click handling for every row and three listener interfaces so that
 * Application can push contact, account and vCard changes into this page.
 */
public class MeFragment extends Fragment implements View.OnClickListener, OnContactChangedListener, OnAccountChangedListener, OnVCardListener {
    private static final String LOG_TAG = "MeFragment";

    /**
     * Stays null until onCreateView; it is only shown or hidden through isVisibilityProgressBar.
     */
    private View progressBar = null;
    private TextView text_user_name, user_name, nick_name;
    private TextView user_state;
    private LinearLayout setting_layout, about_layout, exit_layout, shared_layout, help_layout, gengxin_layout, layout_wallet;
    private RelativeLayout userinfo_laytou;
    /**
     * Becomes true once the view is inflated; update_account calls initData only after that, so
     * setUserInfo never runs before its views exist on that path.
     */
    private boolean res_load = false;
    /**
     * Null until update_account or Load_UserInfo selects an account; the vCard callbacks and
     * onAccountsChanged dereference it.
     */
    private AccountJid account;
    /**
     * Static, so the last received vCard outlives this fragment instance and is shared with any
     * other code reading MeFragment.vCard; it is cleared when a vCard request for the shown user
     * fails and when a user logs in.
     */
    public static VCard vCard;
    /**
     * Reset by each setUserInfo call so that only the first pre-draw pass afterwards builds the QR
     * bitmap.
     */
    private boolean set_qrcode;
    /**
     * Set by initData and reset in onCreateView, so update_account runs initData at most once per
     * inflated view.
     */
    private boolean is_initdata;
    private static Activity this_activity;
    private SharedBottomDialog dialog;
    private static final String SAVED_VCARD = "com.dorrotro.android.ui.fragment.ContactVcardViewerFragment.SAVED_VCARD";
    private static final String SAVED_VCARD_ERROR = "com.dorrotro.android.ui.fragment.ContactVcardViewerFragment.SAVED_VCARD_ERROR";
    /**
     * True after a failed vCard request for the shown user; initData and Load_UserInfo then skip
     * their automatic request until a vCard arrives and clears it. onSaveInstanceState writes it
     * under SAVED_VCARD_ERROR.
     */
    private boolean vCardError;
    private BadgeView badge;
    private ImageView icon_me, qr_code;//二维码
    /**
     * The account's bare JID as a UserJid; incoming vCards and contact changes are matched against
     * it.
     */
    private UserJid user;
    /**
     * Static and set by setUserInfo, so once any header has been shown Load_UserInfo returns
     * immediately for every later call.
     */
    public static boolean Load_info_All = false;//提前于联系人加载个人信息二维码未显示

    /**
     * Tracks visibility from hide/show, pause/resume and the user-visible hint, so onVisible and
     * onHidden run only on a change.
     */
    protected boolean isVisible = false;
    protected boolean mIsViewCreated = false;

    /**
     * Receives messages that BaseHandleMessage dispatches by code. Code 6 carries the avatar
     * downloaded by SaveThirdPartyCard, 66 refreshes the update row and 68 reloads the user info.
     * Returning false lets the Handler's own handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    LogManager.d(LOG_TAG, "SAVE_THIRD_PARTY_CARD");
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A null bitmap means the download gave nothing; the vCard is then saved
                    // without a new avatar. The thirdparty_bean entry is removed so the merge is
                    // not repeated, and the vCard is requested again so the saved values come back
                    // and are shown.
                    if (bitmap != null) {
                        vCard.setAvatar(ImagViewUtils.Bitmap2Bytes(bitmap));
                    }
                    VCardManager.getInstance().saveVCard(account, vCard);
                    SharedPrefsStrListUtil.remove(Application.getInstance(), "thirdparty_bean");
                    requestVCard();
                    break;
                case 66:
                    Open_Gengxin();//显示红点
                    break;
                case 68:
                    Load_UserInfo();
                    break;
            }
            return false;
        }
    });

    /**
     * Posts the change to the activity's UI thread, so it can be called from any thread; it does
     * nothing while the fragment has no activity.
     */
    private void isVisibilityProgressBar(final boolean isVisibility) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressBar != null) {
                        if (isVisibility) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * The answer arrives later through onVCardReceived or onVCardFailed; nothing is sent while
     * account or user is null.
     */
    private void requestVCard() {
        if (account != null && user != null) {
            VCardManager.getInstance().requestByUser(account, user.getJid());
        }
    }


    /**
     * Creates the "new" badge on the update row once; later calls keep the existing badge.
     */
    private void setBadgeCount() {
        if (gengxin_layout == null) {
            return;
        }
        if (badge == null) {
            badge = new BadgeView(getActivity());
            badge.setTargetView(gengxin_layout);
            badge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badge.setBadgeMargin(0, 5, 5, 0);
            badge.setBadgeTxt("new");
        }
    }


    /**
     * Fills the header from the current account. The nickname comes from the cached static vCard,
     * or from the best roster contact when there is none. Both names pass through
     * StringUtils.subStringStart with "@" before display.
     */
    private void setUserInfo() {
        if (getActivity() == null) {
            LogManager.d(LOG_TAG, "setUserInfo getActivity() == null ");
            return;
        }
        AccountItem accountItem = AccountManager.getInstance().getAccount(account);
        if (accountItem == null) {
            return;
        }
        // Setting these here makes later Load_UserInfo calls (from onResume or message 68) no-ops
        // and lets the next pre-draw rebuild the QR code.
        Load_info_All = true;
        set_qrcode = false;
        accountItem.getState();
        final String strUserName = AccountManager.getInstance().getVerboseName(account);
        String nickName = vCard != null ? vCard.getNickName() : RosterManager.getInstance().getBestContact(account, user).getName();
        nickName = StringUtils.subStringStart(nickName, "@");
        String shortUserName = StringUtils.subStringStart(strUserName, "@");
        user_name.setText(shortUserName);
        nick_name.setText(nickName);
        Drawable drawable = AvatarManager.getInstance().getAccountAvatar(account);
        icon_me.setImageDrawable(drawable);
        LogManager.d(LOG_TAG, "setUserInfo strUserName " + strUserName + ",nickName " + nickName);
        // The QR bitmap is built in a pre-draw listener because the view's measured size is only
        // known after layout; the bitmap is sized to match it. The listener removes itself after
        // its first pass.
        final ViewTreeObserver vto = qr_code.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!set_qrcode) {
                    set_qrcode = true;
                    int measuredHeight = qr_code.getMeasuredHeight();
                    int measuredWidth = qr_code.getMeasuredWidth();
                    // 根据控件的大小生成图片的大小
                    Bitmap bitmap = ZXingUtils.createQRImage(strUserName, true, measuredWidth, measuredHeight);
                    if (bitmap != null) {
                        qr_code.setImageBitmap(bitmap);
                    }
                }
                // Removing a listener from an observer that is no longer alive throws, hence the
                // check.
                if (vto.isAlive()) {
                    vto.removeOnPreDrawListener(this);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    private void setViewColor() {
        userinfo_laytou.setBackgroundResource(ColorManager.getInstance().getMeInfoColor());
    }

    /**
     * Selects the account the same way update_account does but swallows any exception. With two
     * enabled accounts the one that sorts first in AccountJid's natural order is shown, whatever
     * order the manager returns them in.
     */
    public void Load_UserInfo() {
        if (Load_info_All) {
            return;
        }
        try {
            if (!AccountManager.getInstance().hasAccounts()) {
                return;
            }
            ArrayList<AccountJid> accountJids = new ArrayList<>();
            Collection<AccountJid> enabledAccounts = AccountManager.getInstance().getEnabledAccounts();
            accountJids.addAll(enabledAccounts);
            Collections.sort(accountJids);
            if (accountJids.size() <= 0) {
                return;
            }
            account = accountJids.get(0);
            try {
                // On failure, user keeps its previous value; if that is null, requestVCard sends
                // nothing.
                user = UserJid.from(account.getFullJid().asBareJid());
            } catch (UserJid.UserJidCreateException e1) {
                e1.printStackTrace();
            }
            setUserInfo();
            if (vCard == null && !vCardError) {
                requestVCard();
            }
        } catch (Exception e1) {
        }
    }


    /**
     * Compares the installed version number with the newest one known: installed 12 against newest
     * 13 shows the row with its badge, while 13 against 13 hides it. gengxin_layout must already
     * be inflated.
     */
    public void Open_Gengxin() {
        if (ContactListActivity.mVersionNumber >= XfmainActivity.newVersionNumber) {
            gengxin_layout.setVisibility(View.GONE);
        } else {
            gengxin_layout.setVisibility(View.VISIBLE);
            setBadgeCount();
        }
    }

    /*
     * 保存第三方信息
     * */
    void SaveThirdPartyCard() {
        // Merges the profile saved from a third-party login into the static vCard, so it needs
        // vCard to be set; onVCardReceived calls it right after assigning it. Source codes 1, 2, 3
        // and 5 pick the bean class to cast to, and any other code leaves every field null, so the
        // vCard is saved unchanged.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Object object = SharedPrefsStrListUtil.getObjectFromShare(activity, "thirdparty_bean");
        int from = SharedPrefsStrListUtil.getIntValue(activity, "thirdparty_from", -1);
        // The -1 default means no source code was stored, and then nothing is merged or saved.
        if (object != null && from != -1) {
            String full_name = null;
            String gender = null;
            String url = null;
            switch (from) {
                case 1://新浪
                    SinaBean sinaBean = (SinaBean) object;
                    LogManager.d(LOG_TAG, "SaveThirdPartyCard sinaBean " + sinaBean.toString());
                    full_name = sinaBean.getScreen_name();
                    // "m" maps to the men string; any other value, including an empty one, maps to
                    // women.
                    gender = sinaBean.getGender().equals("m") ?
                            activity.getResources().getString(R.string.men) : activity.getResources().getString(R.string.women);
                    url = sinaBean.getAvatar_hd();

                    String description = sinaBean.getDescription();
                    // The profile description is kept in the vCard prefix field.
                    vCard.setPrefix(description);

                    break;
                case 2://QQ
                    QQBean qqBean = (QQBean) object;
                    LogManager.d(LOG_TAG, "SaveThirdPartyCard qqBean " + qqBean.toString());
                    gender = qqBean.getGender();
                    full_name = qqBean.getNickname();
                    url = qqBean.getFigureurl_qq_2();
                    break;
                case 3://微信
                    WeiChatBean weiChatBean = (WeiChatBean) object;
                    LogManager.d(LOG_TAG, "SaveThirdPartyCard weiChatBean " + weiChatBean.toString());
                    int sex = weiChatBean.getSex();
                    // A sex value of 1 maps to men; every other value maps to women.
                    gender = sex == 1
                            ? activity.getResources().getString(R.string.men) : activity.getResources().getString(R.string.women);
                    full_name = weiChatBean.getNickname();
                    url = weiChatBean.getHeadimgurl();
                    break;
                // This source gives only a nickname, so no avatar is downloaded and the vCard is
                // saved straight away.
                case 5:
                    PhoneUserBean phoneUserBean = (PhoneUserBean) object;
                    LogManager.d(LOG_TAG, "SaveThirdPartyCard PhoneUserBean " + phoneUserBean.toString());
                    full_name = phoneUserBean.getNickname();
                    break;
                default:
                    url = null;
                    break;
            }
            LogManager.d(LOG_TAG, "SaveThirdPartyCard url " + url);
            if (full_name != null) {
                vCard.setNickName(full_name);
            }
            if (gender != null) {
                vCard.setSuffix(gender);
            }
            // The avatar is downloaded off the UI thread and handed to the handler as message 6,
            // which saves the vCard. If the download throws, no message is sent and the preference
            // stays, so the merge runs again at the next received vCard.
            if (url != null) {
                final String finalUrl = url;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = ImagViewUtils.getBitmapToUrl(finalUrl);
                            BaseHandleMessage.getInstance().setHandlerMessage(6, bitmap);
                        } catch (Exception e) {
                            LogManager.d(LOG_TAG, "SaveThirdPartyCard e " + e);
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else {
                // Removing the preference stops the re-requested vCard from triggering the merge a
                // second time.
                VCardManager.getInstance().saveVCard(account, vCard);
                SharedPrefsStrListUtil.remove(getActivity(), "thirdparty_bean");
                requestVCard();
            }
        }

    }


    /**
     * Marks the view as initialised, fills the header and asks for the vCard only when none is
     * cached and the last request did not fail.
     */
    public void initData() {
        is_initdata = true;
        setUserInfo();
        if (vCard == null && !vCardError) {
            requestVCard();
        }
    }

    @Override
    public void onAccountsChanged(Collection<AccountJid> accounts) {
        LogManager.d(LOG_TAG, "onAccountsChanged");
        if (accounts.contains(account)) {
            updateContact(account, user);
            if (account.getFullJid().asBareJid().equals(user.getJid().asBareJid())) {
                AccountItem accountItem = AccountManager.getInstance().getAccount(account);
                if (accountItem != null && accountItem.getFactualStatusMode().isOnline()) {
                    LogManager.d(LOG_TAG, "onAccountsChanged request");
                    VCardManager.getInstance().request(account, account.getFullJid().asBareJid());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view exists by now, so res_load is true and update_account can run initData for the
        // first time.
        super.onActivityCreated(savedInstanceState);
        LogManager.w(LOG_TAG, "onActivityCreated");
        update_account();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            //修改后刷新个人信息
            LogManager.d(LOG_TAG, "onActivityResult requestCode " + requestCode + ",resultCode " + resultCode);
            requestVCard();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one action; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.about_layout://关于
                startActivity(AboutActivity.createIntent(getActivity()));
                break;
            case R.id.gengxin_layout:
                // The update row only posts message 64 through BaseHandleMessage; this fragment's
                // own handler has no case for 64.
                BaseHandleMessage.getInstance().setHandlerMessage(64, "");
                break;
            case R.id.help_layout://帮助
                Intent intent1 = new Intent(getActivity(), HelpActivity.class);
                intent1.putExtra("accountjid_key", (Serializable) account);
                getActivity().startActivity(intent1);
                break;
            case R.id.qr_code://二维码界面
                Intent mIntent = new Intent(getActivity(), QrCodeActivity.class);
                mIntent.putExtra("accountjid_key", (Serializable) account);
                getActivity().startActivity(mIntent);
                break;
            case R.id.exit_layout://退出
                new AccountDeleteDialog(getActivity(), account).show();
                break;
            case R.id.setting_layout://设置
                Intent intent2 = PreferenceEditor.createIntent(getActivity());
                if (user != null) {
                    intent2.putExtra("userjid_key", user.toString());
                }
                intent2.putExtra("accountjid_key", (Serializable) account);
                startActivity(intent2);
                break;
            case R.id.shared_layout://分享
                dialog = new SharedBottomDialog(getActivity());
                dialog.show();
                break;
            case R.id.layout_wallet://钱包
                // The wallet opens only once an account is selected and receives the nickname as
                // currently displayed.
                if (account != null) {
                    Intent startIntent = new Intent(getActivity(), WalletActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startIntent.putExtra("account", account.toString());
                    startIntent.putExtra("nickname", nick_name.getText().toString());
                    startActivity(startIntent);
                }
                break;
            case R.id.user_state:
                AccountReconnectionDialog dialog = new AccountReconnectionDialog(getActivity(), account);
                dialog.show();
                break;

        }

    }

    @Override
    public void onContactsChanged(Collection<RosterContact> entities) {
        // Refreshes once if any changed contact is the shown account's own user; the break avoids
        // repeated refreshes.
        for (RosterContact entity : entities) {
            if (entity.equals(account, user)) {
                updateContact(account, user);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These listeners stay registered until onDestroy, across view destruction and
        // re-creation.
        Application.getInstance().addUIListener(OnContactChangedListener.class, this);
        Application.getInstance().addUIListener(OnAccountChangedListener.class, this);
        Application.getInstance().addUIListener(OnVCardListener.class, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Besides inflating and binding views, this resets res_load, set_qrcode and is_initdata
        // for the new view and registers the handler so BaseHandleMessage can reach it.
        super.onCreateView(inflater, container, savedInstanceState);
        LogManager.d(LOG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        userinfo_laytou = view.findViewById(R.id.userinfo_laytou);
        setting_layout = view.findViewById(R.id.setting_layout);//设置
        about_layout = view.findViewById(R.id.about_layout);
        exit_layout = view.findViewById(R.id.exit_layout);
        shared_layout = view.findViewById(R.id.shared_layout);
        help_layout = view.findViewById(R.id.help_layout);
        gengxin_layout = view.findViewById(R.id.gengxin_layout);
        layout_wallet = view.findViewById(R.id.layout_wallet);//钱包
        icon_me = view.findViewById(R.id.icon_me);
        nick_name = view.findViewById(R.id.nick_name);
        text_user_name = view.findViewById(R.id.text_user_name);//账号
        user_name = view.findViewById(R.id.user_name);
        user_state = view.findViewById(R.id.user_state);
        progressBar = view.findViewById(R.id.contact_info_progress_bar);
        qr_code = view.findViewById(R.id.qr_code);
        text_user_name.setText(getResources().getString(R.string.xf_name) + ":");
        user_name.setSelected(true);
        RelativeLayout root_view = view.findViewById(R.id.root_view);
        root_view.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        userinfo_laytou.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        exit_layout.setOnClickListener(this);
        user_state.setOnClickListener(this);
        qr_code.setOnClickListener(this);
        shared_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);
        gengxin_layout.setOnClickListener(this);
        layout_wallet.setOnClickListener(this);
        res_load = true;
        set_qrcode = false;
        is_initdata = false;
        mIsViewCreated = true;
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        setViewColor();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.getInstance().removeUIListener(OnContactChangedListener.class, this);
        Application.getInstance().removeUIListener(OnAccountChangedListener.class, this);
        Application.getInstance().removeUIListener(OnVCardListener.class, this);
        // Unregisters the handler added in onCreateView so posted messages stop reaching this
        // fragment.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks setUserVisibleHint from firing visibility callbacks while no view exists.
        mIsViewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    protected void onHidden() {
        LogManager.d("FragmentXXXXXXXXXXX", "不可见()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
            isVisible = true;
        } else {
            onHidden();
            isVisible = false;
        }
    }

    @Override
    public void onPause() {
        // Checks both the framework's isVisible() and the local flag so onHidden runs if either
        // says the page was showing.
        if (isVisible() || isVisible) {
            onHidden();
            isVisible = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load_UserInfo is a no-op once Load_info_All has been set by any header refresh.
        Load_UserInfo();
        if (isAdded() && !isHidden()) {
            onVisible();
            isVisible = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogManager.d(LOG_TAG, "onSaveInstanceState ");
        // Stores the error flag so a request that already failed can be recognised.
        outState.putBoolean(SAVED_VCARD_ERROR, vCardError);
    }


    @Override
    public void onVCardFailed(AccountJid account, Jid user) {
        // The progress bar is hidden for every failure; the cached vCard and the error flag change
        // only when account and user both match the shown ones.
        isVisibilityProgressBar(false);
        if (this.account.equals(account)) {
            if (this.user.equals(user)) {
                vCard = null;
                vCardError = true;
            }
        }
    }

    @Override
    public void onVCardReceived(AccountJid account, Jid user, VCard vCard) {
        LogManager.w(LOG_TAG, "onVCardReceived ");
        // Reselecting the account first means the comparison below uses the current first enabled
        // account, so vCards for other accounts are ignored apart from hiding the progress bar.
        update_account();
        isVisibilityProgressBar(false);
        if (this.account.equals(account)) {
            if (this.user.equals(user)) {
                try {
                    this.user = UserJid.from(account.getFullJid().asBareJid());
                    LogManager.d(LOG_TAG, "onVCardReceived user " + this.user);
                } catch (UserJid.UserJidCreateException e) {
                    e.printStackTrace();
                }
                // Stored statically before updateContact so setUserInfo reads the new nickname.
                // SaveThirdPartyCard may save and re-request, which leads back here; the removed
                // preference ends that loop.
                MeFragment.vCard = vCard;
                vCardError = false;
                updateContact(account, this.user);
                SaveThirdPartyCard();
            }
        }

    }


    protected void onVisible() {
        Open_Gengxin();
        LogManager.d("FragmentXXXXXXXXXXX", "当前可见()");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mIsViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!isVisible) {
                isVisible = true;
                onVisible();
            }
        } else {
            if (isVisible) {
                isVisible = false;
                onHidden();
            }
        }
    }

    /**
     * Update data that can be updated.
     */
    public void updateContact(AccountJid account, UserJid user) {
        // Stores the given account and user and rebuilds the header from them.
        this.account = account;
        this.user = user;
        setUserInfo();
    }


    public void update_account() {
        // Selects the first enabled account in sorted order and derives its user. It stops before
        // initData when the view was already initialised or is not yet inflated.
        if (!AccountManager.getInstance().hasAccounts()) {
            return;
        }
        ArrayList<AccountJid> accountJids = new ArrayList<>();
        Collection<AccountJid> enabledAccounts = AccountManager.getInstance().getEnabledAccounts();
        accountJids.addAll(enabledAccounts);
        Collections.sort(accountJids);
        if (accountJids.size() <= 0) {
            return;
        }
        account = accountJids.get(0);
        try {
            user = UserJid.from(account.getFullJid().asBareJid());
        } catch (UserJid.UserJidCreateException e) {
            e.printStackTrace();
        }
        if (is_initdata) {
            return;
        }
        if (res_load) {
            initData();
        }
    }

}
