package com.dorrotro.android.data.extension.muc;

import com.dorrotro.android.data.roster.AbstractContact;

/**
 * The contact behind a group chat room.
 */
public class RoomContact extends AbstractContact {

    public RoomContact(RoomChat chat) {
        // Takes the account and room from the chat. The chat itself is not kept.
        super(chat.getAccount(), chat.getUser());
    }
}
