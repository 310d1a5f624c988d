package com.dorrotro.android.ui.preferences;

import android.preference.PreferenceFragment;

/**
 * The security settings list; it has no preferences of its own.
 */
public class SecuritySettingsFragment extends PreferenceFragment {
}
