/*
 * Holds string keys for the auth login switch, webview and key settings.
 */
package com.renraro.auth;

public class AuthConstants {
    public static final String AUTH_LOGIN_SWITCH = "auth_login_switch";
    public static final String AUTH_LOGIN_WEBVIEW = "auth_login_webview";
    public static final String AUTH_LOGIN_KEY = "auth_login_key";

}
