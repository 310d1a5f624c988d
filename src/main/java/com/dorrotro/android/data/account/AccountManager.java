package com.dorrotro.android.data.account;

/**
 * Holds the user's accounts and their presence.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public void goXa() {
    }
}
