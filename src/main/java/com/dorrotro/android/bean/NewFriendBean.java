package com.dorrotro.android.bean;

import com.dorrotro.android.data.entity.UserJid;

/**
 * A row of the new-friends list: the user and its state, 0 asks us to be friends, 1 we asked,
 * 2 stranger.
 */
public class NewFriendBean {

    private final UserJid userId;
    private final int state;

    public NewFriendBean(UserJid userId, int state) {
        this.userId = userId;
        this.state = state;
    }

    public UserJid getUserId() {
        return userId;
    }

    /**
     * Returns the int state (0, 1 or 2, as in the class note), not a yes or no.
     */
    public int isRequestFriend() {
        return state;
    }
}
