package com.dorrotro.android.ui.adapter;

import com.dorrotro.android.data.message.AbstractChat;

import java.util.Comparator;

/**
 * Sorting chats: the chats of one account together, then by the user's JID.
 */
public class ChatComparator implements Comparator<AbstractChat> {

    /**
     * The comparator is stateless, so one shared instance serves every sort.
     */
    public static final ChatComparator CHAT_COMPARATOR = new ChatComparator();

    @Override
    public int compare(AbstractChat lhs, AbstractChat rhs) {
        int result = lhs.getAccount().compareTo(rhs.getAccount());
        if (result != 0) {
            return result;
        }
        // Users compare by their string form, case-sensitive.
        return lhs.getUser().toString().compareTo(rhs.getUser().toString());
    }
}
