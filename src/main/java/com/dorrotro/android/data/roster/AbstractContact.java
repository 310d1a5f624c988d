package com.dorrotro.android.data.roster;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;

/**
 * A contact of an account, named by its vCard or else by its JID. The letters are the section
 * (first pinyin letter) the contact lists sort it under.
 */
public class AbstractContact {

    protected final AccountJid account;
    protected final UserJid user;
    /**
     * Null until setLetters is called.
     */
    private String letters;

    public AbstractContact(AccountJid account, UserJid user) {
        this.account = account;
        this.user = user;
    }

    public AccountJid getAccount() {
        return account;
    }

    public UserJid getUser() {
        return user;
    }

    public String getName() {
        // Falls back to the bare JID string when there is no stored vCard or its best name is
        // empty.
        String name = VCardManager.getInstance().getName(user.getJid());
        return name.isEmpty() ? user.toString() : name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
