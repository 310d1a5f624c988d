package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * A WeChat user's profile (fields named as in WeChat's userinfo JSON), kept until the user's vCard takes it.
 */
public class WeiChatBean implements Serializable {
    private String nickname;
    /** 1 male, 2 female. */
    private int sex;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    /**
     * If the sex key is missing, Gson leaves the default 0, which is neither 1 nor 2.
     */
    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
