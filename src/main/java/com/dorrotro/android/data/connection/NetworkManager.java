package com.dorrotro.android.data.connection;

/**
 * Follows the device's network state.
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    public void onNetworkChange() {
    }
}
