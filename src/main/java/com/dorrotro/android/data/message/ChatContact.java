package com.dorrotro.android.data.message;

import com.dorrotro.android.data.roster.AbstractContact;

/**
 * The contact behind a chat with a user who is not in the roster.
 */
public class ChatContact extends AbstractContact {

    public ChatContact(AbstractChat chat) {
        // Takes the account and user from the chat. The chat itself is not kept.
        super(chat.getAccount(), chat.getUser());
    }
}
