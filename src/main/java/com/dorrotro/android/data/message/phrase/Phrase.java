package com.dorrotro.android.data.message.phrase;

/**
 * A phrase that, when found in a message, marks it for the user (by user, group or regexp).
 */
public class Phrase {

    private final String text;
    private final String user;
    private final String group;
    /**
     * When true, text is a regular expression rather than plain text.
     */
    private final boolean regexp;

    public Phrase(String text, String user, String group, boolean regexp) {
        this.text = text;
        this.user = user;
        this.group = group;
        this.regexp = regexp;
    }

    public String getText() {
        return text;
    }

    public String getUser() {
        return user;
    }

    public String getGroup() {
        return group;
    }

    public boolean isRegexp() {
        return regexp;
    }
}
