package com.dorrotro.android.data.connection;

import android.util.Log;

/**
 * Logs a failure met while talking to a server, with its stack trace.
 */
public class ConnectionErrorLogger {

    public static void log(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }

    public static void logError(String message, Exception e, String tag) {
        Log.e(tag, message, e);
    }
}
