// Stand-in for the native player engine behind LibJalmenix (libjalmenix.so, not rebuilt here): it
// keeps the settings the app hands it; nothing is played.
package com.jalmenix.play;

import android.content.Context;

public class LibJalmenix {

    private static LibJalmenix instance;
    private int hardwareAcceleration = -1;

    public static synchronized LibJalmenix getInstance() {
        if (instance == null) {
            instance = new LibJalmenix();
        }
        return instance;
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    /** Restarts the engine with its settings; there is no engine to restart here. */
    public static void restart(Context context) {
        getInstance();
    }
}
