package com.dorrotro.android.data.roster;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.jalmenix.phone.R;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each account's contacts: the roster entries and the users who asked to subscribe. Feeds
 * the subscription states of ConnectionItem's nexus map.
 */
public class RosterManager {

    private static final RosterManager instance = new RosterManager();

    /**
     * Maps each account to its contacts by user, and every access locks this outer map. The inner
     * maps are LinkedHashMaps, so contacts keep the order in which they were first put.
     */
    private final Map<AccountJid, Map<UserJid, RosterContact>> contacts = new HashMap<>();

    public static RosterManager getInstance() {
        return instance;
    }

    /** Follows the roster of a new connection; subscription requests are left to PresenceManager. */
    public void onConnectionCreated(ConnectionItem connectionItem) {
        final AccountJid account = connectionItem.getAccount();
        final Roster roster = Roster.getInstanceFor(connectionItem.getConnection());
        // Manual mode stops Smack from answering subscription requests itself, so PresenceManager
        // decides whether to accept.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        roster.addRosterLoadedListener(new RosterLoadedListener() {
            @Override
            public void onRosterLoaded(Roster roster) {
                for (RosterEntry entry : roster.getEntries()) {
                    onEntry(account, entry);
                }
            }

            @Override
            public void onRosterLoadingFailed(Exception exception) {
            }
        });
        roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(Collection<Jid> addresses) {
                // Added and updated entries are handled alike.
                entriesUpdated(addresses);
            }

            @Override
            public void entriesUpdated(Collection<Jid> addresses) {
                for (Jid address : addresses) {
                    // The entry can be gone by now; such addresses are skipped.
                    RosterEntry entry = roster.getEntry(address.asBareJid());
                    if (entry != null) {
                        onEntry(account, entry);
                    }
                }
            }

            @Override
            public void entriesDeleted(Collection<Jid> addresses) {
                for (Jid address : addresses) {
                    // Drops both the friend state and the local contact. The listener hands over a
                    // Jid, which is why deleteDataBase takes one.
                    ConnectionItem.removeNexusMap(address.asBareJid().toString());
                    deleteDataBase(account, address);
                }
            }

            @Override
            public void presenceChanged(Presence presence) {
            }
        });
    }

    private void onEntry(AccountJid account, RosterEntry entry) {
        UserJid user;
        try {
            user = UserJid.from(entry.getJid());
        } catch (UserJid.UserJidCreateException e) {
            return;
        }
        RosterPacket.ItemType type = entry.getType();
        // "ask" means we asked and still get no presence from them. Example: pending with type
        // none or from gives "ask"; pending with type to stays "to".
        boolean asked = entry.isSubscriptionPending()
                && type != RosterPacket.ItemType.to && type != RosterPacket.ItemType.both;
        // Roster entries overwrite any earlier state, "request" included.
        ConnectionItem.putNexusMap(user.toString(), asked ? "ask" : type.name());
        RosterContact contact = getRosterContact(account, user);
        if (contact == null) {
            putContact(new RosterContact(account, user, entry.getName()));
        } else {
            // Keeps the same RosterContact object, so listeners holding it see the new name.
            contact.setName(entry.getName() == null ? "" : entry.getName());
        }
        onContactChanged(account, user);
    }

    private void putContact(RosterContact contact) {
        synchronized (contacts) {
            Map<UserJid, RosterContact> map = contacts.get(contact.getAccount());
            if (map == null) {
                map = new LinkedHashMap<>();
                contacts.put(contact.getAccount(), map);
            }
            // A second put for the same user replaces the contact but keeps its place in the
            // order.
            map.put(contact.getUser(), contact);
        }
    }

    /** A user asked to subscribe: kept as a contact so the new-friend list shows the request. */
    void onSubscriptionRequest(AccountJid account, UserJid user) {
        // An existing contact is kept, so a roster entry's note name is not lost to the request.
        if (getRosterContact(account, user) == null) {
            putContact(new RosterContact(account, user, null));
        }
        onContactChanged(account, user);
    }

    /** The contacts of the account, roster entries and requests alike, oldest first. */
    public List<RosterContact> getRosterContactDataBase(AccountJid account) {
        synchronized (contacts) {
            Map<UserJid, RosterContact> map = contacts.get(account);
            // Returns a copy; an unknown account gives an empty list, never null.
            return map == null ? new ArrayList<RosterContact>() : new ArrayList<>(map.values());
        }
    }

    public Collection<RosterContact> getAllContacts() {
        ArrayList<RosterContact> all = new ArrayList<>();
        synchronized (contacts) {
            for (Map<UserJid, RosterContact> map : contacts.values()) {
                all.addAll(map.values());
            }
        }
        return all;
    }

    public RosterContact getRosterContact(AccountJid account, UserJid user) {
        synchronized (contacts) {
            Map<UserJid, RosterContact> map = contacts.get(account);
            return map == null ? null : map.get(user);
        }
    }

    public AbstractContact getBestContact(AccountJid account, UserJid user) {
        RosterContact contact = getRosterContact(account, user);
        // Never null. A contact not in the roster is built fresh and is not stored.
        return contact != null ? contact : new AbstractContact(account, user);
    }

    private Roster getRoster(AccountJid account) throws SmackException.NotLoggedInException {
        // No connection is reported as not logged in.
        if (VCardManager.getInstance().getXmppTcpConnection(account) == null) {
            throw new SmackException.NotLoggedInException();
        }
        return Roster.getInstanceFor(VCardManager.getInstance().getXmppTcpConnection(account));
    }

    /** Adds the user to the roster; the server also sends them a subscription request. */
    public void createContact(AccountJid account, UserJid user, String name, Collection<String> groups)
            throws SmackException.NotLoggedInException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException, InterruptedException, SmackException.NoResponseException {
        // groups must not be null; an empty collection adds the entry to no group.
        getRoster(account).createEntry(user.getBareJid(), name, groups.toArray(new String[groups.size()]));
    }

    public void removeUser(AccountJid account, UserJid user) throws NetworkException {
        try {
            Roster roster = getRoster(account);
            RosterEntry entry = roster.getEntry(user.getBareJid());
            // A user not in the roster is not an error.
            if (entry != null) {
                roster.removeEntry(entry);
            }
        } catch (Exception e) {
            LogManager.exception(this, e);
            throw new NetworkException(R.string.data_connection_failed);
        }
    }

    /** Deletes a friend: from the server's roster, the friend-state map and the local contacts. */
    public void deleteContact(AccountJid account, UserJid user) throws NetworkException {
        // Throws before touching local state, so a failed server removal leaves the friend state
        // and the contact in place.
        removeUser(account, user);
        ConnectionItem.removeNexusMap(user.toString());
        deleteDataBase(account, user.getJid());
    }

    public void deleteDataBase(AccountJid account, Jid user) {
        synchronized (contacts) {
            Map<UserJid, RosterContact> map = contacts.get(account);
            if (map == null) {
                return;
            }
            try {
                map.remove(UserJid.from(user));
            } catch (UserJid.UserJidCreateException e) {
                LogManager.exception(this, e);
            }
        }
    }

    public void setName(AccountJid account, UserJid user, String name) {
        try {
            RosterEntry entry = getRoster(account).getEntry(user.getBareJid());
            if (entry != null) {
                // Only the server's entry changes here; the local contact follows through onEntry
                // if the roster reports the update.
                entry.setName(name);
            }
        } catch (Exception e) {
            // Failures, including not being logged in, are only logged.
            LogManager.exception(this, e);
        }
    }

    public void onContactChanged(AccountJid account, UserJid user) {
        RosterContact contact = getRosterContact(account, user);
        if (contact == null) {
            // Users without a local contact send no notice.
            return;
        }
        final Collection<RosterContact> changed = Collections.singletonList(contact);
        // Listeners are UI objects, so they are called on the UI thread.
        Application.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnContactChangedListener listener
                        : Application.getInstance().getUIListeners(OnContactChangedListener.class)) {
                    listener.onContactsChanged(changed);
                }
            }
        });
    }
}
