package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * A QQ user's profile (fields named as in QQ's get_user_info JSON), kept until the user's vCard takes it.
 */
public class QQBean implements Serializable {
    /**
     * There are no setters. Gson fills these by field name, so the names must match QQ's keys
     * exactly.
     */
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    /** The 100x100 avatar. */
    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
