package com.dorrotro.android.data;

import android.preference.PreferenceManager;

import com.dorrotro.android.data.roster.AbstractContact;

import java.util.Comparator;

/**
 * The user's settings, read from the default preferences.
 */
public class SettingsManager {

    /** Whether the service keeps its persistent notification (on unless turned off). */
    public static boolean eventsPersistent() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getBoolean("events_persistent", true);
    }

    /** Contacts in alphabetical order of their names. */
    public static Comparator<AbstractContact> contactsOrder() {
        return new Comparator<AbstractContact>() {
            @Override
            public int compare(AbstractContact left, AbstractContact right) {
                // Case is ignored, so "anna" sorts before "Bob". A contact whose getName() returns
                // null throws NullPointerException.
                return left.getName().compareToIgnoreCase(right.getName());
            }
        };
    }
}
