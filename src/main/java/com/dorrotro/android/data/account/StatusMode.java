package com.dorrotro.android.data.account;

/**
 * The presence an account shows.
 */
public enum StatusMode {

    available,
    xa,
    unavailable;

    /**
     * xa still counts as online; only unavailable does not.
     */
    public boolean isOnline() {
        return this != unavailable;
    }
}
