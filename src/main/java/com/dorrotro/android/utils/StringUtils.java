package com.dorrotro.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers: cutting at a token, and the checks the account and contact screens make.
 */
public class StringUtils {

    /** The part before the first token, or s when the token is absent (null for null). */
    public static String subStringStart(String s, String token) {
        // An empty token is found at index 0, which gives "".
        int index = s == null ? -1 : s.indexOf(token);
        return index < 0 ? s : s.substring(0, index);
    }

    /** The part after the first token, or s when the token is absent. */
    public static String subStringEnd(String s, String token) {
        // s must not be null. Example: "user@host" with "@" gives "host".
        int index = s.indexOf(token);
        return index < 0 ? s : s.substring(index + token.length());
    }

    /** The part after the last token, or s when the token is absent. */
    public static String subLastStringEnd(String s, String token) {
        // Example: "a/b/c" with "/" gives "c".
        int index = s.lastIndexOf(token);
        return index < 0 ? s : s.substring(index + token.length());
    }

    /** An 11-digit mobile number. */
    public static boolean isMobile(String s) {
        // The whole string must match: a 1 followed by ten digits, with no spaces and no country
        // code.
        return s != null && s.matches("1\\d{10}");
    }

    /** Digits only. */
    public static boolean isPureDigital(String s) {
        return s != null && s.matches("\\d+");
    }

    /** True when s has no special characters: only letters, digits, '_' and CJK characters. */
    public static boolean specialCharacters(String s) {
        // The empty string passes.
        return s != null && s.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]*");
    }

    /** True when the (XML) text contains the token, e.g. a vCard's closing tag. */
    public static boolean isContainsXml(String s, String token) {
        return s != null && s.contains(token);
    }

    /** True when the roster subscription means a friend: both sides subscribed. */
    public static boolean isFriends(String nexus) {
        // This is an exact, case-sensitive match on the roster subscription value.
        return "both".equals(nexus);
    }

    /** True for the app's own helper account, which is no ordinary contact. */
    public static boolean isJalmeNix(String jid) {
        // Exact match only, so a JID with a resource part does not match.
        return "helper@im.example".equals(jid);
    }

    public static String toURLEncoded(String s) {
        try {
            // Form encoding turns spaces into '+'. UTF-8 is always supported, so the fallback does
            // not run.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
