package com.dorrotro.android.ui.activity;

import com.dorrotro.android.data.log.LogManager;

/**
 * Logs a screen's event with the number it concerns (a position, a view type, a count).
 */
public class ActivityLogger {

    public static void log(String message, int value, String tag) {
        LogManager.d(tag, message + value);
    }
}
