package com.dorrotro.android.data.roster;

import java.util.Collection;

/**
 * Told when roster contacts change.
 */
public interface OnContactChangedListener {

    /**
     * entities holds the roster contacts that changed.
     */
    void onContactsChanged(Collection<RosterContact> entities);
}
