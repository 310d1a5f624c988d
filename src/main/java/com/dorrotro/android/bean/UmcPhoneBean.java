package com.dorrotro.android.bean;

import java.io.Serializable;

/**
 * The carrier's one-tap login result: the phone number, its unique id and the openid.
 */
public class UmcPhoneBean implements Serializable {
    private String msisdn;
    private String uniqueId;
    private String openid;

    public String getMsisdn() {
        return msisdn;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * Prints the phone number and both ids in full, so anything that logs this object logs them
     * too.
     */
    @Override
    public String toString() {
        return "UmcPhoneBean{msisdn=" + msisdn + ", uniqueId=" + uniqueId + ", openid=" + openid + "}";
    }
}
