package com.dorrotro.android.ui.preferences;

import com.jalmenix.phone.R;

/**
 * Notification settings: whether the service keeps its persistent notification ("events_persistent",
 * read by SettingsManager).
 */
public class NotificationsSettings extends SettingsScreen {
    @Override
    protected int getTitleRes() {
        return R.string.preference_events;
    }

    /**
     * A non-zero id, so PreferenceList loads this XML into the screen.
     */
    @Override
    protected int getPreferencesRes() {
        return R.xml.preferences_events;
    }
}
