package com.novel.treader;

/**
 * Addresses of the order and authorised-app calls; the query follows the "?".
 */
public class Constants {

    /**
     * Each ends in "?", so name=value pairs joined by "&" are appended directly.
     */
    public static final String GET_TYPES = "https://api.shop.example:2020/v1/pay/getOrderTypes?";
    public static final String DEL_ORDER = "https://api.shop.example:2020/v1/pay/delOrder?";
    public static final String GET_USER_APP_INFO = "https://api.vendor.example:2020/v1/user/getUserAppInfo?";
    public static final String DEL_USER_APP_INFO = "https://api.vendor.example:2020/v1/user/delUserAppInfo?";
}
