package com.dorrotro.android.bean;

/**
 * The sex (vCard suffix) and signature (vCard prefix) of a contact, with the check state of its
 * row in the vCard table.
 */
public class SignatureBean {

    private final String suffix;
    private final String prefix;
    private final String check;

    /**
     * Suffix (sex) comes before prefix (signature). Both are Strings, so swapping them still
     * compiles but mixes up the two fields.
     */
    public SignatureBean(String suffix, String prefix, String check) {
        this.suffix = suffix;
        this.prefix = prefix;
        this.check = check;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getCheck() {
        return check;
    }
}
