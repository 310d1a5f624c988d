package com.dorrotro.android.data.message;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;

/**
 * Told on the UI thread when a message was sent or received in a chat.
 */
public interface OnChatChangedListener {

    /**
     * Called on the UI thread after the message is added to the chat.
     */
    void onChatChanged(AccountJid account, UserJid user);
}
