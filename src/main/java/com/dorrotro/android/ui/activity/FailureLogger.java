package com.dorrotro.android.ui.activity;

import android.util.Log;

/**
 * Logs a failed request of a screen with its stack trace.
 */
public class FailureLogger {

    public static void logError(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }
}
