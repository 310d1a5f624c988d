package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * The nickname typed at registration, kept until the user's vCard takes it.
 */
public class PhoneUserBean implements Serializable {
    /**
     * Serializable, so any field added here must be serializable too.
     */
    private String nickname;

    public PhoneUserBean(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
