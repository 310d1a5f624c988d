package com.dorrotro.android.data.message;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat of an account with a user; active while it is open. Keeps the messages of this run.
 */
public class AbstractChat {

    private final AccountJid account;
    private final UserJid user;
    private boolean active;
    private final List<Message> messages = new ArrayList<>();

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

    /**
     * Package-private: only the message package opens and closes chats.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns a copy, so callers can iterate over it while new messages are added.
     */
    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Package-private: messages are added only through MessageManager.
     */
    synchronized void addMessage(Message message) {
        messages.add(message);
    }
}
