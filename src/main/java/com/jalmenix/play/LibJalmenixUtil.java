package com.jalmenix.play;

import android.os.Build;

/**
 * Tells whether the native player library can be used on this device.
 */
public class LibJalmenixUtil {

    private static Boolean available;

    /**
     * The engine is tried once and the result is cached for the process, so a failed load is never
     * retried.
     */
    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                // The engine's class loads the native library; it fails to load without it.
                LibJalmenix.getInstance();
                available = true;
            } catch (Throwable e) {
                available = false;
            }
        }
        return available;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
