package com.dorrotro.android.data.extension.blocking;

import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.log.LogManager;

import org.jivesoftware.smackx.blocking.BlockingCommandManager;
import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each account's block list, fetched once the account has logged in.
 */
public class BlockingManager {

    private static final BlockingManager instance = new BlockingManager();

    /**
     * ConcurrentHashMap, so readers need no lock while onAuthorized replaces an account's list.
     */
    private final Map<AccountJid, Collection<UserJid>> blockedContacts = new ConcurrentHashMap<>();

    public static BlockingManager getInstance() {
        return instance;
    }

    /**
     * Replaces the account's list on every login. If the fetch fails part way, the JIDs read so
     * far are still stored, so an empty list may mean a failed fetch.
     */
    public void onAuthorized(ConnectionItem connectionItem) {
        ArrayList<UserJid> blocked = new ArrayList<>();
        try {
            for (Jid jid : BlockingCommandManager.getInstanceFor(connectionItem.getConnection()).getBlockList()) {
                blocked.add(UserJid.from(jid));
            }
        } catch (Exception e) {
            LogManager.exception(this, e);
        }
        blockedContacts.put(connectionItem.getAccount(), blocked);
    }

    public Collection<UserJid> getBlockedContacts(AccountJid account) {
        Collection<UserJid> blocked = blockedContacts.get(account);
        // Never null: an account that has not logged in yet gives an empty list.
        return blocked == null ? Collections.<UserJid>emptyList() : blocked;
    }
}
