package com.dorrotro.android.data.extension.muc;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.message.AbstractChat;

/**
 * A group chat room.
 */
public class RoomChat extends AbstractChat {

    /**
     * The room's JID is held as the chat's user.
     */
    public RoomChat(AccountJid account, UserJid room) {
        super(account, room);
    }
}
