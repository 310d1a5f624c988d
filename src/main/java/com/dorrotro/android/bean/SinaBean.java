package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * A Weibo user's profile (fields named as in Weibo's user JSON), kept until the user's vCard takes it.
 */
public class SinaBean implements Serializable {
    /**
     * Gson reads fields by name, so screen_name and avatar_hd keep Weibo's snake_case keys rather
     * than Java naming.
     */
    private String screen_name;
    private String gender;
    private String avatar_hd;
    private String description;

    public String getScreen_name() {
        return screen_name;
    }

    /** "m", "f" or "n". */
    public String getGender() {
        return gender;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }

    public String getDescription() {
        return description;
    }
}
