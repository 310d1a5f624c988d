package com.dorrotro.android.bean;

/**
 * An app the user has authorised (getUserAppInfo reply, read with Gson).
 */
public class AuthAppInfo {

    /**
     * Gson fills these fields from reply keys of the same name, so renaming a field stops it being
     * read.
     */
    private String id;
    private String appname;
    private int apptype;
    private String packageName;
    private String url;

    public String getId() {
        return id;
    }

    public String getAppname() {
        return appname;
    }

    public int getApptype() {
        return apptype;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
