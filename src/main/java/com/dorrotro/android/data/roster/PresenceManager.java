package com.dorrotro.android.data.roster;

import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.StatusMode;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Sends the accounts' presence and handles subscriptions. Smack's roster is in manual mode, so a
 * request from a user we did not ask is kept as "request" until the user accepts or discards it.
 */
public class PresenceManager {

    private static final PresenceManager instance = new PresenceManager();

    public static PresenceManager getInstance() {
        return instance;
    }

    public void onConnectionCreated(final ConnectionItem connectionItem) {
        connectionItem.getConnection().addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                // The cast holds because the filter below passes presence stanzas only. Smack runs
                // this listener on its own thread, not the UI thread.
                onPresence(connectionItem.getAccount(), (Presence) stanza);
            }
        }, StanzaTypeFilter.PRESENCE);
    }

    private void onPresence(AccountJid account, Presence presence) {
        UserJid user;
        try {
            user = UserJid.from(presence.getFrom());
        } catch (UserJid.UserJidCreateException e) {
            // A sender whose address is not a valid UserJid is ignored.
            return;
        }
        // Nexus values are "ask", "request", a roster item type name, or
        // "unsubscribe"/"unsubscribed".
        String nexus = ConnectionItem.getNexusMap(user.toString());
        // Only subscribe and the two unsubscribe types are handled; every other presence type is
        // ignored here.
        if (presence.getType() == Presence.Type.subscribe) {
            // A user we asked first is accepted at once.
            if ("ask".equals(nexus) || "to".equals(nexus)) {
                try {
                    acceptSubscription(account, user);
                } catch (NetworkException e) {
                    // A failed auto-accept is only logged, and the user is not marked "request".
                    LogManager.exception(this, e);
                }
            } else {
                // Anyone else is marked "request" and shown as a new friend. Nothing is answered
                // until the user accepts or discards.
                ConnectionItem.putNexusMap(user.toString(), "request");
                RosterManager.getInstance().onSubscriptionRequest(account, user);
            }
        } else if (presence.getType() == Presence.Type.unsubscribe || presence.getType() == Presence.Type.unsubscribed) {
            // Stores the enum name, so the state reads "unsubscribe" or "unsubscribed".
            ConnectionItem.putNexusMap(user.toString(), presence.getType().name());
            RosterManager.getInstance().onContactChanged(account, user);
        }
    }

    private void sendSubscription(AccountJid account, UserJid user, Presence.Type type) throws NetworkException {
        Presence presence = new Presence(type);
        presence.setTo(user.getBareJid());
        try {
            // Any exception from getting the connection or sending is logged and rethrown as
            // NetworkException with the connection-failed text.
            VCardManager.getInstance().getXmppTcpConnection(account).sendStanza(presence);
        } catch (Exception e) {
            LogManager.exception(this, e);
            throw new NetworkException(R.string.data_connection_failed);
        }
    }

    public void requestSubscription(AccountJid account, UserJid user) throws NetworkException {
        sendSubscription(account, user, Presence.Type.subscribe);
    }

    public void acceptSubscription(AccountJid account, UserJid user) throws NetworkException {
        sendSubscription(account, user, Presence.Type.subscribed);
    }

    public void discardSubscription(AccountJid account, UserJid user) throws NetworkException {
        sendSubscription(account, user, Presence.Type.unsubscribed);
    }

    /** Sends the account's status (available or extended away) if it is logged in. */
    public void sendPresence(AccountJid account) {
        AccountItem accountItem = AccountManager.getInstance().getAccount(account);
        // Nothing is sent unless the account exists and its connection is authenticated.
        if (accountItem == null || accountItem.getConnection() == null || !accountItem.getConnection().isAuthenticated()) {
            return;
        }
        // Only the xa status maps to extended away; every other status mode is sent as available.
        Presence.Mode mode = accountItem.getStatusMode() == StatusMode.xa ? Presence.Mode.xa : Presence.Mode.available;
        try {
            // The status text is null; the account's priority goes with every presence.
            accountItem.getConnection().sendStanza(new Presence(Presence.Type.available, null, accountItem.getPriority(), mode));
        } catch (Exception e) {
            LogManager.exception(this, e);
        }
    }
}
