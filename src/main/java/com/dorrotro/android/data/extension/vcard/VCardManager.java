package com.dorrotro.android.data.extension.vcard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrotro.android.bean.SignatureBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.StructuredName;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

/**
 * Loads and saves vCards and keeps the ones seen in the vCard table (bare JID, vCard XML and a
 * check state: "1" deleted or declined, "2" seen).
 */
public class VCardManager {

    private static final String TABLE = "vcard";
    /**
     * Quoted because CHECK is an SQL keyword and cannot stand as a bare column name.
     */
    private static final String CHECK = "\"check\"";

    private static final VCardManager instance = new VCardManager();

    private SQLiteOpenHelper helper;
    private Context helperContext;

    public static VCardManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that threads never build two helpers at once. The helper is rebuilt when the
     * Application instance changes, so it never holds an old context.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (helperContext != Application.getInstance()) {
            helperContext = Application.getInstance();
            // Version 1 with an empty onUpgrade. A schema change needs a higher version and an
            // upgrade step, or existing tables keep their old layout.
            helper = new SQLiteOpenHelper(helperContext, "vcard.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // user is the primary key and holds the bare JID: one row per user.
                    db.execSQL("CREATE TABLE " + TABLE + " (user TEXT PRIMARY KEY, vcard TEXT, " + CHECK + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Null when the account is not known to AccountManager.
     */
    public XMPPTCPConnection getXmppTcpConnection(AccountJid account) {
        AccountItem accountItem = AccountManager.getInstance().getAccount(account);
        return accountItem == null ? null : accountItem.getConnection();
    }

    /**
     * Blocks until the server answers, so it must not run on the UI thread.
     */
    public VCard getUserVCard(XMPPTCPConnection connection, EntityBareJid user) throws Exception {
        return org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(connection).loadVCard(user);
    }

    /** Fetches the user's vCard in the background, stores it and tells the OnVCardListeners. */
    public void request(final AccountJid account, final Jid user) {
        Application.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    VCard loaded;
                    try {
                        // Runs on the background thread, as loading the vCard waits on the
                        // network.
                        loaded = getUserVCard(getXmppTcpConnection(account), user.asEntityBareJidIfPossible());
                    } catch (XMPPException.XMPPErrorException e) { // no vCard yet (a new user): an empty one
                        // Any other server error is rethrown and ends in onVCardFailed.
                        if (e.getXMPPError().getCondition() != XMPPError.Condition.item_not_found) throw e;
                        loaded = new VCard();
                    }
                    final VCard vCard = loaded;
                    // Stored before the listeners run, so a listener that reads getVCard sees the
                    // new vCard.
                    onVCardSave(account, user, vCard, null);
                    // Listeners are told on the UI thread, both here and on failure.
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (OnVCardListener listener : Application.getInstance().getUIListeners(OnVCardListener.class)) {
                                listener.onVCardReceived(account, user, vCard);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogManager.exception(VCardManager.this, e);
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (OnVCardListener listener : Application.getInstance().getUIListeners(OnVCardListener.class)) {
                                listener.onVCardFailed(account, user);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as request.
     */
    public void requestByUser(AccountJid account, Jid user) {
        request(account, user);
    }

    /** Sets the account's own vCard on the server, in the background. */
    public void saveVCard(final AccountJid account, final VCard vCard) {
        Application.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only logged. The caller is never told whether the save worked.
                    org.jivesoftware.smackx.vcardtemp.VCardManager.getInstanceFor(getXmppTcpConnection(account)).saveVCard(vCard);
                } catch (Exception e) {
                    LogManager.exception(VCardManager.this, e);
                }
            }
        });
    }

    /** Stores the vCard; a null check keeps the row's check state. */
    public void onVCardSave(AccountJid account, Jid user, VCard vCard, String check) {
        if (vCard == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The whole vCard is kept as XML and read back by parse.
        values.put("vcard", vCard.getChildElementXML().toString());
        if (check != null) {
            values.put(CHECK, check);
        }
        // Rows are keyed by the bare JID, so "a@x/r1" and "a@x/r2" share one row.
        String[] args = {user.asBareJid().toString()};
        SQLiteDatabase db = getDatabase();
        // Update first and insert only when no row matched. An existing row keeps its check state
        // when check is null, and a new row then gets a null check state.
        if (db.update(TABLE, values, "user = ?", args) == 0) {
            values.put("user", args[0]);
            db.insert(TABLE, null, values);
        }
    }

    public void updateVCardTableCheck(UserJid user, String check) {
        ContentValues values = new ContentValues();
        values.put(CHECK, check);
        // Changes only the check state. A user with no row is left without one.
        getDatabase().update(TABLE, values, "user = ?", new String[]{user.toString()});
    }

    /**
     * Returns [0] the vCard XML and [1] the check state, or null when the user has no row.
     */
    private String[] getRow(Jid user) {
        Cursor cursor = getDatabase().query(TABLE, new String[]{"vcard", CHECK}, "user = ?",
                new String[]{user.asBareJid().toString()}, null, null, null);
        try {
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * XML that does not parse is logged and treated as no vCard.
     */
    private VCard parse(String xml) {
        try {
            return new VCardProvider().parse(PacketParserUtils.getParserFor(xml));
        } catch (Exception e) {
            LogManager.exception(this, e);
            return null;
        }
    }

    /** The stored vCard of the user, or null. */
    public VCard getVCard(Jid user) {
        String[] row = getRow(user);
        return row == null ? null : parse(row[0]);
    }

    public StructuredName getStructuredName(Jid user) {
        VCard vCard = getVCard(user);
        // Name parts in the order StructuredName takes them: nickname, full name, first, middle,
        // last.
        return vCard == null ? null : new StructuredName(vCard.getNickName(), vCard.getField("FN"),
                vCard.getFirstName(), vCard.getMiddleName(), vCard.getLastName());
    }

    /** The best name of the stored vCard, or "". */
    public String getName(Jid user) {
        StructuredName name = getStructuredName(user);
        return name == null ? "" : name.getBestName();
    }

    public SignatureBean getSignature(Jid user) {
        String[] row = getRow(user);
        VCard vCard = row == null ? null : parse(row[0]);
        // Suffix, prefix and the row's check state. Null when there is no row or its XML does not
        // parse.
        return vCard == null ? null : new SignatureBean(vCard.getSuffix(), vCard.getPrefix(), row[1]);
    }

    public boolean isCheck(SignatureBean signatureBean) {
        // Only check state "2" counts as seen. "1", null and any other value do not.
        return "2".equals(signatureBean.getCheck());
    }
}
