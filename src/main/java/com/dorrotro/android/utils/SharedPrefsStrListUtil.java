package com.dorrotro.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the default shared preferences; objects are stored serialised, as Base64.
 */
public class SharedPrefsStrListUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background; it reports no result.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Returns false when the object cannot be serialised. */
    public static boolean putObjectToShare(Context context, Object object, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object and everything it references must be Serializable. Otherwise this throws
            // and the method returns false.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the string on one line. Decoding uses the same flag.
            putStringValue(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Returns null when nothing (or nothing readable) is stored under the key. */
    public static Object getObjectFromShare(Context context, String key) {
        String value = getStringValue(context, key, null);
        if (value == null) {
            return null;
        }
        try {
            // Bad Base64, corrupt bytes or a class that is no longer present all end in null. The
            // caller casts the result.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
