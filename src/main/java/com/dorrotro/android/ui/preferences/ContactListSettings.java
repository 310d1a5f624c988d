package com.dorrotro.android.ui.preferences;

import com.jalmenix.phone.R;

/**
 * Contact list settings; the app reads none of its own yet, so the list is empty.
 */
public class ContactListSettings extends SettingsScreen {
    /**
     * Without getPreferencesRes() the base returns 0, so no XML loads.
     */
    @Override
    protected int getTitleRes() {
        return R.string.preference_contacts;
    }
}
