package com.dorrotro.android.ui.activity;

/**
 * Base of the settings screens titled after the preference that opens them.
 */
public abstract class PreferenceSummaryHelperActivity extends ManagedActivity {

    /** The title of the screen a preference opens: its label. */
    public static String getPreferenceTitle(String label) {
        // The label is returned unchanged, and null stays null.
        return label;
    }
}
