package com.dorrotro.android.ui.adapter;

import com.dorrotro.android.data.roster.AbstractContact;

import java.util.Comparator;

/**
 * Sorting contacts by name, then by JID.
 */
public class ComparatorByName implements Comparator<AbstractContact> {

    @Override
    public int compare(AbstractContact lhs, AbstractContact rhs) {
        // Names compare ignoring case. Equal names fall back to the JID, so their order stays
        // fixed. A null name throws.
        int result = lhs.getName().compareToIgnoreCase(rhs.getName());
        if (result != 0) {
            return result;
        }
        return lhs.getUser().toString().compareTo(rhs.getUser().toString());
    }
}
