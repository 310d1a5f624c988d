package com.dorrotro.android.data.roster;

/**
 * Gives the expanded or collapsed state of the contact list's groups.
 */
public interface GroupStateProvider {
}
