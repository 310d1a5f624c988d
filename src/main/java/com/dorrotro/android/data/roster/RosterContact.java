package com.dorrotro.android.data.roster;

import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;

/**
 * A contact in an account's roster, or one that asked to be; its roster name is the note name.
 */
public class RosterContact extends AbstractContact {

    private String name;

    public RosterContact(AccountJid account, UserJid user, String name) {
        super(account, user);
        // A null name is stored as "", which getName reads as no note name.
        this.name = name == null ? "" : name;
    }

    public String getNoteName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // An empty note name falls back to the base contact's name.
        return name.isEmpty() ? super.getName() : name;
    }

    public boolean isEnabled() {
        AccountItem accountItem = AccountManager.getInstance().getAccount(account);
        return accountItem != null && accountItem.isEnabled();
    }

    /**
     * An overload, not Object.equals, so it plays no part in maps or sets.
     */
    public boolean equals(AccountJid account, UserJid user) {
        return this.account.equals(account) && this.user.equals(user);
    }
}
