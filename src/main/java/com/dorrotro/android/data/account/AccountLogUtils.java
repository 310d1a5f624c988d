package com.dorrotro.android.data.account;

import com.dorrotro.android.data.log.LogManager;

/**
 * Debug log of a labelled value (a reply, a URL, a name) under the caller's tag.
 */
public class AccountLogUtils {

    public static void log(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }

    public static void logMessage(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }

    public static void logValue(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }

    public static void logWithTag(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }

    public static void logWithValue(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }

    public static void logUrlWithTag(String label, String value, String tag) {
        LogManager.d(tag, label + value);
    }
}
