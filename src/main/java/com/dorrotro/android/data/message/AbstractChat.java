package com.dorrotro.android.data.message;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;

/**
 * A chat of an account with a user; active while it is open.
 */
public class AbstractChat {

    private final AccountJid account;
    private final UserJid user;
    private boolean active;

    public AbstractChat(AccountJid account, UserJid user) {
        this.account = account;
        this.user = user;
    }

    public AccountJid getAccount() {
        return account;
    }

    public UserJid getUser() {
        return user;
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
