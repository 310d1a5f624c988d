package com.jalmenix.play.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrotro.android.data.Application;

/**
 * Identifiers of this device; null where the system does not give them.
 */
public class AndroidDevices {

    /** The phone's IMEI, or null without READ_PHONE_STATE or on Android 10 and later. */
    public static String getImei() {
        try {
            // getDeviceId throws SecurityException without the permission, and that case returns
            // null.
            return ((TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The id Android gives this app on this device. */
    public static String getDeviceId() {
        // Since Android 8 it differs per signing key and user, and it changes after a factory
        // reset.
        return Settings.Secure.getString(Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
