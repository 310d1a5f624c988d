package com.renraro.xfpay;

/**
 * Addresses of the SDK's checks; the query follows the "?".
 */
public class PaySdkConstants {

    /**
     * Ends in "?"; callers append the query string directly.
     */
    public static final String CHECK_APP_URL = "https://api.vendor.example:2020/v1/sdk/checkApp?";
    public static final String CHECK_APP_AUTHORIZATION_STATUS_URL = "https://api.vendor.example:2020/v1/sdk/checkAuthorization?";
}
