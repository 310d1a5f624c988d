package com.dorrotro.android.data;

import android.app.Activity;

/**
 * Closes the app's screens when they are done.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * Only finishes the given screen. No list of open screens is kept.
     */
    public void onDestroy(Activity activity) {
        activity.finish();
    }
}
