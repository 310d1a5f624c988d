package com.dorrotro.android.data.database.sqlite;

import com.dorrotro.android.data.log.LogManager;

/**
 * Debug log of a label builder and a value under the caller's tag (the name its callers use).
 */
public class LogAppendUtils {

    public static void a(StringBuilder label, String value, String tag) {
        LogManager.d(tag, label.append(value).toString());
    }
}
