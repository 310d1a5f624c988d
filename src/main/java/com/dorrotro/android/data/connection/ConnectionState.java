package com.dorrotro.android.data.connection;

import com.jalmenix.phone.R;

/**
 * State of an account's connection, with the string that names it.
 */
public enum ConnectionState {

    offline(R.string.account_state_offline),
    connecting(R.string.account_state_connecting),
    connected(R.string.account_state_connected);

    /**
     * String resource id of the state's display name, resolved by the caller.
     */
    private final int stringId;

    ConnectionState(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }
}
