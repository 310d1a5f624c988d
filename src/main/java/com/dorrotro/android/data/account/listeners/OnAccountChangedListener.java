package com.dorrotro.android.data.account.listeners;

import com.dorrotro.android.data.entity.AccountJid;

import java.util.Collection;

/**
 * Told when the state or settings of any account change.
 */
public interface OnAccountChangedListener {

    /**
     * Always called on the UI thread. The collection may hold a single account.
     */
    void onAccountsChanged(Collection<AccountJid> accounts);
}
