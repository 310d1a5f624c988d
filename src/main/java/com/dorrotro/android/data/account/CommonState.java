package com.dorrotro.android.data.account;

/**
 * The state of all accounts together.
 */
public enum CommonState {

    /**
     * empty means no accounts exist. offline means accounts exist but none is connected or
     * connecting.
     */
    empty,
    offline,
    connecting,
    online
}
