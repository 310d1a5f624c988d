package com.dorrotro.android.ui.activity;

import android.util.Log;

/**
 * Logs a screen's failure (a failed request, a caught exception) with its stack trace.
 */
public class ActivityErrorLogger {

    public static void log(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }

    public static void logError(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }

    public static void logException(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }
}
