/*
 * Orders contacts so that those with an active chat come first. Two active contacts are ordered by
 * ChatComparator.CHAT_COMPARATOR on their chats, and a tie there, or two inactive contacts, falls
 * back to the name ordering inherited from ComparatorByName.
 */
package com.dorrotro.android.ui.adapter;

import com.dorrotro.android.data.message.AbstractChat;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.roster.AbstractContact;

/**
 * Sorting contacts by chat comparator.
 *
 */
public class ComparatorByChat extends ComparatorByName {

    /**
     * Shared instance that callers can pass to a sort instead of creating a new comparator each
     * time.
     */
    public static final ComparatorByChat COMPARATOR_BY_CHAT = new ComparatorByChat();

    @Override
    public int compare(AbstractContact lhs, AbstractContact rhs) {
        MessageManager messageManager = MessageManager.getInstance();
        AbstractChat lhsChat = messageManager.getChat(lhs.getAccount(), lhs.getUser());
        AbstractChat rhsChat = messageManager.getChat(rhs.getAccount(), rhs.getUser());
        // A contact with no chat in MessageManager counts as inactive, the same as one whose chat
        // is not active.
        boolean lhsActive = lhsChat != null && lhsChat.isActive();
        boolean rhsActive = rhsChat != null && rhsChat.isActive();
        if (lhsActive && !rhsActive) {
            return -1;
        }
        if (!lhsActive && rhsActive) {
            return 1;
        }
        // Here both sides are active or both are inactive, so when lhsActive holds, both chats are
        // non-null.
        if (lhsActive) {
            int result = ChatComparator.CHAT_COMPARATOR.compare(lhsChat, rhsChat);
            if (result != 0) {
                return result;
            }
        }
        return super.compare(lhs, rhs);
    }

}
