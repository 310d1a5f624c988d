package com.dorrotro.android.ui.preferences;

import android.preference.PreferenceFragment;

/**
 * The security settings list; the first commit gives it no preferences of its own.
 */
public class SecuritySettingsFragment extends PreferenceFragment {
}
