package com.dorrotro.android.data.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.listeners.OnAccountChangedListener;
import com.dorrotro.android.data.connection.ConnectionSettings;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.roster.PresenceManager;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the user's accounts (stored as bare JID and password) and their presence.
 */
public class AccountManager {

    /**
     * Every account uses this fixed resource. The full JID built with it is the key of
     * accountItems.
     */
    private static final String RESOURCE = "android";

    private static final AccountManager instance = new AccountManager();

    private final Map<AccountJid, AccountItem> accountItems = new HashMap<>();

    public static AccountManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return Application.getInstance().getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    /** Loads the stored accounts and connects them. */
    public void onLoad() {
        // Each preference key is a bare JID and its value is the password. A key that fails JID
        // parsing is deleted rather than retried. A non-String value would throw
        // ClassCastException, which is not caught here.
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            try {
                // Loaded accounts are created with syncable false and storePassword true.
                add(createAccountItem(entry.getKey(), (String) entry.getValue(), false, true));
            } catch (XmppStringprepException e) {
                getPreferences().edit().remove(entry.getKey()).apply();
            }
        }
    }

    private AccountItem createAccountItem(String user, String password, boolean syncable, boolean storePassword)
            throws XmppStringprepException {
        EntityBareJid bareJid = JidCreate.entityBareFrom(user);
        Resourcepart resource = Resourcepart.from(RESOURCE);
        Localpart userName = bareJid.getLocalpart();
        DomainBareJid serverName = bareJid.asDomainBareJid();
        ConnectionSettings connectionSettings = new ConnectionSettings(userName, serverName, resource, password);
        // The item is always created enabled. Its key is the bare JID plus the "android" resource.
        return new AccountItem(AccountJid.from(JidCreate.fullFrom(bareJid, resource)), connectionSettings,
                true, storePassword, syncable);
    }

    /**
     * The map is changed under the lock, and the connections are handled outside it. A replaced
     * item for the same JID is disconnected before the new one connects.
     */
    private void add(AccountItem accountItem) {
        AccountItem old;
        synchronized (accountItems) {
            old = accountItems.put(accountItem.getAccount(), accountItem);
        }
        if (old != null) {
            old.disconnect();
        }
        accountItem.connect();
    }

    /**
     * Throws NetworkException(account_invalid_jid) when user is not a valid bare JID. The password
     * is saved under the bare JID before the account connects.
     */
    public AccountJid addAccount(String user, String password, boolean syncable, boolean storePassword,
                                 boolean useOrbot, boolean registerNewAccount) throws NetworkException {
        AccountItem accountItem;
        try {
            accountItem = createAccountItem(user, password, syncable, storePassword);
        } catch (XmppStringprepException e) {
            throw new NetworkException(R.string.account_invalid_jid);
        }
        getPreferences().edit().putString(accountItem.getAccount().getFullJid().asBareJid().toString(), password).apply();
        add(accountItem);
        return accountItem.getAccount();
    }

    /**
     * The user name, server name and resource keep their creation values, because
     * ConnectionSettings holds them as final.
     */
    public void updateAccount(AccountJid account, boolean customHostAndPort, String host, int port,
                              DomainBareJid serverName, Localpart userName, boolean storePassword, String password,
                              Resourcepart resource, int priority, boolean enabled, boolean saslEnabled,
                              ConnectionConfiguration.SecurityMode tlsMode, boolean compression,
                              ProxyInfo.ProxyType proxyType, String proxyHost, int proxyPort, String proxyUser,
                              String proxyPassword, boolean syncable, String archiveMode, int savePasswordMode) {
        AccountItem accountItem = getAccount(account);
        if (accountItem == null) {
            return;
        }
        accountItem.getConnectionSettings().update(customHostAndPort, host, port, password, saslEnabled, tlsMode,
                compression, proxyType, proxyHost, proxyPort, proxyUser, proxyPassword);
        accountItem.update(storePassword, priority, enabled, syncable, archiveMode);
        getPreferences().edit().putString(account.getFullJid().asBareJid().toString(), password).apply();
        // connect() does nothing unless the item is offline, so the old connection is closed
        // before a new one is built with the new settings.
        accountItem.disconnect();
        if (enabled) {
            accountItem.connect();
        }
        onAccountChanged(account);
    }

    public void removeAccount(AccountJid account) {
        AccountItem accountItem;
        synchronized (accountItems) {
            accountItem = accountItems.remove(account);
        }
        if (accountItem != null) {
            accountItem.disconnect();
        }
        // The stored entry is removed even when no account with this JID was loaded.
        getPreferences().edit().remove(account.getFullJid().asBareJid().toString()).apply();
        onAccountChanged(account);
    }

    public AccountItem getAccount(AccountJid account) {
        synchronized (accountItems) {
            return accountItems.get(account);
        }
    }

    public Collection<AccountJid> getEnabledAccounts() {
        ArrayList<AccountJid> accounts = new ArrayList<>();
        synchronized (accountItems) {
            for (AccountItem accountItem : accountItems.values()) {
                if (accountItem.isEnabled()) {
                    accounts.add(accountItem.getAccount());
                }
            }
        }
        return accounts;
    }

    public boolean hasAccounts() {
        synchronized (accountItems) {
            return !accountItems.isEmpty();
        }
    }

    public String getVerboseName(AccountJid account) {
        return account.getFullJid().asBareJid().toString();
    }

    public CommonState getCommonState() {
        // Checked in order of precedence. Any connected enabled account gives online; otherwise
        // any connecting one gives connecting; otherwise offline. With no accounts at all the
        // result is empty. For example, two accounts that are both disabled give offline.
        CommonState commonState = hasAccounts() ? CommonState.offline : CommonState.empty;
        for (AccountJid account : getEnabledAccounts()) {
            ConnectionState state = getAccount(account).getState();
            if (state == ConnectionState.connected) {
                return CommonState.online;
            } else if (state == ConnectionState.connecting) {
                commonState = CommonState.connecting;
            }
        }
        return commonState;
    }

    /** Sets every enabled account to extended away and tells the server. */
    public void goXa() {
        for (AccountJid account : getEnabledAccounts()) {
            // The status is set before sending, so the presence that goes out carries xa.
            getAccount(account).setStatusMode(StatusMode.xa);
            PresenceManager.getInstance().sendPresence(account);
        }
    }

    public void onAccountChanged(AccountJid account) {
        // Listeners run on the UI thread after this method returns, and always receive a
        // one-element list.
        final Collection<AccountJid> accounts = Collections.singletonList(account);
        Application.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnAccountChangedListener listener
                        : Application.getInstance().getUIListeners(OnAccountChangedListener.class)) {
                    listener.onAccountsChanged(accounts);
                }
            }
        });
    }
}
