package com.dorrotro.android.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        // Pixels from the current display metrics, so the value follows the current orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
