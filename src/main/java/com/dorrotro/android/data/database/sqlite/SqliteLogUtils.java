package com.dorrotro.android.data.database.sqlite;

import com.dorrotro.android.data.log.LogManager;

/**
 * Debug log of a label builder and a value under the caller's tag.
 */
public class SqliteLogUtils {

    public static void log(StringBuilder label, String value, String tag) {
        LogManager.d(tag, label.append(value).toString());
    }

    public static void logAppend(StringBuilder label, String value, String tag) {
        log(label, value, tag);
    }
}
