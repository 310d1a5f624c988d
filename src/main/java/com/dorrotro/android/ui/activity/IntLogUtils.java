package com.dorrotro.android.ui.activity;

import com.dorrotro.android.data.log.LogManager;

/**
 * Debug log of a labelled number under the caller's tag (the name its callers use).
 */
public class IntLogUtils {

    public static void a(String label, int value, String tag) {
        LogManager.d(tag, label + value);
    }
}
