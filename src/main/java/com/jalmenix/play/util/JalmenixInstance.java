package com.jalmenix.play.util;

import android.content.SharedPreferences;

import com.jalmenix.play.LibJalmenix;

/**
 * Hands the player settings to the player engine.
 */
public class JalmenixInstance {

    /** Reads the value the settings screen writes under "hardware_acceleration_values". */
    public static void updateLibJalmenixSettings(SharedPreferences prefs) {
        // The setting is stored as a string, "-1" when unset; a non-numeric value throws
        // NumberFormatException.
        LibJalmenix.getInstance().setHardwareAcceleration(
                Integer.parseInt(prefs.getString("hardware_acceleration_values", "-1")));
    }
}
