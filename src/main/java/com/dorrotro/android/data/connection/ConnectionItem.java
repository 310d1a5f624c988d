package com.dorrotro.android.data.connection;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.extension.blocking.BlockingManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.PresenceManager;
import com.dorrotro.android.data.roster.RosterManager;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.LinkedHashMap;

/**
 * One account's connection to its server. Also keeps, for every contact (bare JID), its
 * subscription state ("nexus"): "both", "to", "from", "none", "ask" (our request is pending),
 * "request" (theirs is), "unsubscribe", "unsubscribed".
 */
public class ConnectionItem {

    /**
     * Static, so it is shared by all accounts and keyed only by the contact's bare JID. Every
     * access must lock on this map.
     */
    private static final LinkedHashMap<String, String> nexusMap = new LinkedHashMap<>();

    private final AccountJid account;
    private final ConnectionSettings connectionSettings;
    private XMPPTCPConnection connection;
    private ConnectionState state = ConnectionState.offline;

    public ConnectionItem(AccountJid account, ConnectionSettings connectionSettings) {
        this.account = account;
        this.connectionSettings = connectionSettings;
    }

    public static LinkedHashMap<String, String> getAllNexusMap() {
        synchronized (nexusMap) {
            // Returns a copy in insertion order, so callers can iterate it without holding the
            // lock.
            return new LinkedHashMap<>(nexusMap);
        }
    }

    public static String getNexusMap(String user) {
        synchronized (nexusMap) {
            return nexusMap.get(user);
        }
    }

    public static void putNexusMap(String user, String nexus) {
        synchronized (nexusMap) {
            nexusMap.put(user, nexus);
        }
    }

    public static void removeNexusMap(String user) {
        synchronized (nexusMap) {
            nexusMap.remove(user);
        }
    }

    public AccountJid getAccount() {
        return account;
    }

    public ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Every state change is announced to account listeners, posted to the UI thread.
     */
    private void setState(ConnectionState state) {
        this.state = state;
        AccountManager.getInstance().onAccountChanged(account);
    }

    /** Connects and logs in on a thread of its own, unless already connected or connecting. */
    public synchronized void connect() {
        // Only an offline item connects. Calls made while connecting or connected do nothing.
        if (state != ConnectionState.offline) {
            return;
        }
        setState(ConnectionState.connecting);
        // The login presence is turned off. PresenceManager sends presence after login, so it
        // carries the account's chosen status.
        final XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(connectionSettings.getServerName())
                .setHost(connectionSettings.getHost())
                .setPort(connectionSettings.getPort())
                .setUsernameAndPassword(connectionSettings.getUserName(), connectionSettings.getPassword())
                .setResource(connectionSettings.getResource())
                .setSecurityMode(connectionSettings.getTlsMode())
                .setCompressionEnabled(connectionSettings.useCompression())
                .setSendPresence(false)
                .build());
        this.connection = connection;
        // The managers get the connection before it connects, so their hooks are in place from
        // login onward.
        RosterManager.getInstance().onConnectionCreated(this);
        PresenceManager.getInstance().onConnectionCreated(this);
        MessageManager.getInstance().onConnectionCreated(this);
        connection.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionClosed() {
                // Each listener passes its own connection, so onClosed can ignore closes from
                // older connections.
                onClosed(connection);
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                onClosed(connection);
            }
        });
        // Connect and login block on the network, so they run on a thread of their own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.connect().login();
                    PresenceManager.getInstance().sendPresence(account);
                    // connected is set only after the presence has been sent.
                    setState(ConnectionState.connected);
                    BlockingManager.getInstance().onAuthorized(ConnectionItem.this);
                } catch (Exception e) {
                    LogManager.exception(ConnectionItem.this, e);
                    // Any failure disconnects and returns the item to offline, so connect() can be
                    // called again.
                    connection.disconnect();
                    onClosed(connection);
                }
            }
        }, "connect " + account).start();
    }

    private synchronized void onClosed(XMPPTCPConnection closed) {
        // Checking identity stops a late close from a replaced connection from marking the current
        // one offline.
        if (closed == connection && state != ConnectionState.offline) {
            setState(ConnectionState.offline);
        }
    }

    public synchronized void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
