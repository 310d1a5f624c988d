package com.dorrotro.android.data.account;

import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.connection.ConnectionSettings;
import com.dorrotro.android.data.connection.ConnectionState;
import com.dorrotro.android.data.entity.AccountJid;

/**
 * One of the user's accounts: its connection and its settings.
 */
public class AccountItem extends ConnectionItem {

    private boolean storePassword;
    private int priority = 0;
    private boolean enabled;
    private boolean syncable;
    private String archiveMode = "available";
    /**
     * This is the status the user chose. getFactualStatusMode reports unavailable until the
     * connection is up.
     */
    private StatusMode statusMode = StatusMode.available;

    public AccountItem(AccountJid account, ConnectionSettings connectionSettings, boolean enabled,
                       boolean storePassword, boolean syncable) {
        super(account, connectionSettings);
        this.enabled = enabled;
        this.storePassword = storePassword;
        this.syncable = syncable;
    }

    /**
     * Only changes the stored flags. The caller must reconnect for any of them to reach the
     * connection.
     */
    void update(boolean storePassword, int priority, boolean enabled, boolean syncable, String archiveMode) {
        this.storePassword = storePassword;
        this.priority = priority;
        this.enabled = enabled;
        this.syncable = syncable;
        this.archiveMode = archiveMode;
    }

    public boolean isStorePassword() {
        return storePassword;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSyncable() {
        return syncable;
    }

    public String getArchiveMode() {
        return archiveMode;
    }

    public StatusMode getStatusMode() {
        return statusMode;
    }

    /**
     * Package-private, so only AccountManager can change the chosen status, as goXa does.
     */
    void setStatusMode(StatusMode statusMode) {
        this.statusMode = statusMode;
    }

    /** The status others see: unavailable while not connected. */
    public StatusMode getFactualStatusMode() {
        return getState() == ConnectionState.connected ? statusMode : StatusMode.unavailable;
    }
}
