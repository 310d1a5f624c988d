/*
 * Lets the user find another user to add, by typed name, phone number or scanned QR code, and
 * shows the user's own name and QR code. The toolbar menu action routes the input. A
 * mobile-number-shaped string goes to searchPhone, which asks the registration server for the
 * matching user name and then calls searchUser; anything else goes straight to searchUser.
 * searchUser either opens ContactAddActivity directly or, for a name whose vCard is not yet cached
 * in NewFriendActivity, first fetches the vCard on a background thread. Results from
 * ContactAddActivity (request 15) and the QR decoder (request 0) return through onActivityResult,
 * and every lookup uses the account chosen in onCreate.
 */
package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.dorrotro.android.utils.ZXingUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class AddUserActivity extends ManagedActivity implements ContactAddFragment.Listener, View.OnClickListener {

    private static final String LOG_TAG = "AddUserActivity";
    private EditText edit_text;
    private RelativeLayout luck_layout;
    private RelativeLayout userinfo_laytou;
    private TextView user_name;
    private ImageView qr_code;
    /**
     * Guards the pre-draw listener so the QR bitmap is built once, after the ImageView has been
     * measured.
     */
    private boolean set_qrcode;
    private TextView text_user_name;
    private RelativeLayout qrcode_layout;
    BarPainter barPainter;
    /**
     * The first enabled account after sorting; if there is none, onCreate returns before wiring
     * the toolbar and views, and searchPhone returns at once.
     */
    AccountJid account;

    @Override
    public void onAccountSelected(AccountJid account) {
        barPainter.updateWithAccountName(account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.d(LOG_TAG, "onActivityResult requestCode " + requestCode + ",resultCode " + resultCode);
        // Request 0 is the DecoderActivity scan started from onClick. A non-empty decoded string
        // is handed to BaseHandleMessage and this screen closes; a null or empty one only shows
        // the empty-name toast.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String code = data.getStringExtra("qr_code");
            LogManager.d(LOG_TAG, "onActivityResult code " + code);
            if (null != code && !code.isEmpty()) {
                BaseHandleMessage.getInstance().setHandlerMessage(63, code);
                finish();
            } else {
                ToastUtils.showLong(AddUserActivity.this, getString(R.string.EMPTY_USER_NAME));
            }
        } else if (resultCode == RESULT_OK && requestCode == 15) {
            LogManager.d(LOG_TAG, "onActivityResult ADD_SEARCH_USER_KEY ");
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens ContactAddActivity with the user name under "user_name_key". The phone goes under
     * "search_phone_key" only for a phone search with a non-null number. It is started for result
     * 15 so onActivityResult can close this screen afterwards.
     */
    private void doIntent(String user_name, boolean is_search_phone, String phone) {
        Intent intent = ContactAddActivity.createIntent(AddUserActivity.this);
        intent.putExtra("user_name_key", user_name);
        if (is_search_phone && (null != phone)) {
            intent.putExtra("search_phone_key", phone);
        }
        startActivityForResult(intent, 15);
    }

    private void getVcardInfo(EntityBareJid enjid, String user_name, boolean is_search_phone, String phone) {
        // The vCard query goes over the XMPP connection, so it runs on its own thread; every
        // outcome, found, not found or thrown, is reported back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPTCPConnection conn = VCardManager.getInstance().getXmppTcpConnection(account);
                    VCard card = VCardManager.getInstance().getUserVCard(conn, enjid);
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String vCardXml = (null != card) ? card.toXML().toString() : null;
                            // A vCard counts as found only if its XML contains the closing vCard
                            // tag. Then ContactAddActivity opens and the card is cached under the
                            // bare JID, so a later search for the same name skips this network
                            // round trip.
                            if ((null != card) && StringUtils.isContainsXml(vCardXml, "</vCard>")) {
                                LogManager.d(LOG_TAG, "getVcardInfo user_name " + AddUserActivity.this.user_name + ",card.toXML() " + card.toXML());
                                doIntent(user_name, is_search_phone, phone);
                                NewFriendActivity.putVCardMapKey(enjid.toString(), card);
                            } else {
                                LogManager.d(LOG_TAG, "getVcardInfo !contains ");
                                ToastUtils.showLong(AddUserActivity.this, R.string.user_name_null);
                            }
                        }
                    });
                } catch (Exception e) {
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(AddUserActivity.this, R.string.user_name_null);
                        }
                    });
                    LogManager.d(LOG_TAG, "getVcardInfo Exception e " + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void searchPhone(String phone) {
        if (account == null) return;
        // The account's JID is cut at "@" by subStringStart to give the user name sent to the
        // server. The stored password is hashed with MD5 for the request, while the raw password
        // is kept to decrypt the reply.
        String accountjid = account.getFullJid().toString();
        String user_name = StringUtils.subStringStart(accountjid, "@");
        String passWord = SharedPrefsStrListUtil.getStringValue(this, "user_password", "");
        LogManager.d(LOG_TAG, "getData accoujid  " + user_name);
        String hash = HashUtil.hash(passWord, "MD5");
        StringBuilder sb = new StringBuilder();
        // The query asks for a getuser action with JSON output, passing the user name, the hashed
        // password, the phone exactly as typed and encryption set to 1.
        sb.append("https://reg.messenger.example:2020/?action=getuser&out_format=json&user_name=").append(user_name);
        sb.append("&im_user_pass=").append(hash);
        sb.append("&tel=").append(phone);
        sb.append("&encryption=").append(1);
        String url = sb.toString();
        // The request is asynchronous. onResponse runs off the main thread, so the body is read
        // there and the parsing and toasts are moved to the UI thread.
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is logged only.
                Log.e(LOG_TAG, "searchPhone onFailure e ", e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogManager.d(LOG_TAG, "userLogin isMobile result " + result);
                            // The reply is decrypted with the raw stored password and then parsed
                            // as JSON. A result of 1 carries the matched user_name, which is
                            // searched as a phone search and so skips the vCard check. Any other
                            // result, or a decryption or JSON error, shows the unknown-phone
                            // toast.
                            String strJson = DesBase64.DecodeString_ver1(result, passWord);
                            LogManager.d(LOG_TAG, "userLogin isMobile strJson " + strJson);
                            JSONObject responseJsonobject = new JSONObject(strJson);
                            if (responseJsonobject.getInt("result") == 1) {
                                String user_name = responseJsonobject.getString("user_name");
                                searchUser(user_name, true, phone);
                            } else {
                                ToastUtils.showLong(AddUserActivity.this, getString(R.string.nukonw_phone));
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(AddUserActivity.this, getString(R.string.nukonw_phone));
                            LogManager.d(LOG_TAG, "searchPhone e " + e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Null or empty names show the empty-name toast. Otherwise the name is cut at "@" by
     * subStringStart. A phone search goes straight to ContactAddActivity. A name search is turned
     * into a JID on the service's fixed domain and opens ContactAddActivity at once if
     * NewFriendActivity already holds its vCard; if not, it opens only after getVcardInfo confirms
     * the user.
     */
    private void searchUser(String username, boolean is_search_phone, String phone) {
        if ((null != username) && (!username.isEmpty())) {
            String user_name = StringUtils.subStringStart(username, "@");
            if (is_search_phone) {
                doIntent(user_name, is_search_phone, phone);
            } else {
                try {
                    EntityBareJid enjid = JidCreate.entityBareFrom(user_name + "@connect.service.example");
                    LogManager.d(LOG_TAG, "searchUser enjid " + enjid);
                    if (NewFriendActivity.getVCardMapKey(enjid.toString()) != null) {
                        doIntent(user_name, is_search_phone, phone);
                    } else {
                        getVcardInfo(enjid, user_name, is_search_phone, phone);
                    }
                } catch (XmppStringprepException e) {
                    // A name that JID stringprep rejects is reported as an unknown user.
                    ToastUtils.showLong(AddUserActivity.this, R.string.user_name_null);
                    LogManager.d(LOG_TAG, "getUserInfo e " + e);
                }
            }
        } else {
            ToastUtils.showLong(AddUserActivity.this, getString(R.string.EMPTY_USER_NAME));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser);
        LinearLayout mRoot = findViewById(R.id.root_view);
        mRoot.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        // The enabled accounts are sorted so that picking the first one is stable across launches.
        // With no enabled account, the screen keeps only its background colour.
        List<AccountJid> connectedAccounts = new ArrayList<>();
        connectedAccounts.addAll(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(connectedAccounts);
        if (connectedAccounts.size() <= 0) return;
        account = connectedAccounts.get(0);
        final Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, null, R.drawable.nav_back);
        toolbar.setTitle(R.string.search_user);
        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.toolbar_add_contact);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The keyboard is hidden and the input trimmed before routing, so surrounding
                // spaces neither break the mobile check nor reach the search. Returning false
                // reports the click as not consumed.
                ChatActivity.hideKeyboard(AddUserActivity.this);
                String user_name = edit_text.getText().toString().trim();
                if ((null != user_name) && (!user_name.isEmpty())) {
                    if (StringUtils.isMobile(user_name)) {
                        searchPhone(user_name);
                    } else {
                        searchUser(user_name, false, null);
                    }
                } else {
                    ToastUtils.showLong(AddUserActivity.this, getString(R.string.EMPTY_USER_NAME));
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
        edit_text = findViewById(R.id.edit_text);
        edit_text.setHint(R.string.user_hint);
        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        userinfo_laytou = findViewById(R.id.userinfo_laytou);
        userinfo_laytou.setOnClickListener(this);
        luck_layout = findViewById(R.id.luck_layout);
        luck_layout.setOnClickListener(this);
        qrcode_layout = findViewById(R.id.qrcode_layout);
        qrcode_layout.setOnClickListener(this);
        user_name = findViewById(R.id.user_name);
        user_name.setSelected(true); //设置跑马灯效果
        text_user_name = findViewById(R.id.text_user_name);
        text_user_name.setText(getResources().getString(R.string.my_jalmenix));
        qr_code = findViewById(R.id.qr_code);
        set_qrcode = false;
        if (null != account) {
            String strUserName = AccountManager.getInstance().getVerboseName(account);
            String name = StringUtils.subStringStart(strUserName, "@");
            user_name.setText(name);
            // The QR image needs the ImageView's measured size, which is known only at draw time,
            // so it is built in the first pre-draw pass from the account's verbose name. The
            // set_qrcode flag stops later passes from building it again, and returning true lets
            // each draw go ahead.
            qr_code.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!set_qrcode) {
                        set_qrcode = true;
                        int width = qr_code.getMeasuredWidth();
                        int height = qr_code.getMeasuredHeight();
                        Bitmap QRCodeimage = ZXingUtils.createQRImage(strUserName, false, width, height);
                        if (QRCodeimage != null) {
                            qr_code.setImageBitmap(QRCodeimage);
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the QR layout starts its activity for a result (request 0), and onActivityResult
        // handles that result. The user info layout passes the account to QrCodeActivity under
        // "accountjid_key".
        switch (v.getId()) {
            case R.id.luck_layout:
                startActivity(new Intent(AddUserActivity.this, TryLuckyActivity.class));
                break;
            case R.id.qrcode_layout:
                Intent intent = new Intent(AddUserActivity.this, DecoderActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.userinfo_laytou:
                Intent userinfo = new Intent(AddUserActivity.this, QrCodeActivity.class);
                userinfo.putExtra("accountjid_key", (Serializable) account);
                startActivity(userinfo);
                break;
        }
    }

}
