package com.dorrotro.android.data.log;

import android.util.Log;

/**
 * Writes to the Android log; the tag is a String or the object whose class names the entry.
 */
public class LogManager {

    private static String tag(Object obj) {
        // A String is the tag itself. Any other object gives its class's simple name, so callers
        // inside anonymous classes pass the outer instance. A null obj throws.
        return obj instanceof String ? (String) obj : obj.getClass().getSimpleName();
    }

    public static void d(Object obj, String message) {
        Log.d(tag(obj), message);
    }

    public static void i(Object obj, String message) {
        Log.i(tag(obj), message);
    }

    public static void w(Object obj, String message) {
        Log.w(tag(obj), message);
    }

    public static void exception(Object obj, Exception exception) {
        Log.e(tag(obj), Log.getStackTraceString(exception));
    }
}
