package com.dorrotro.android.ui.adapter;

/**
 * An adapter that rebuilds its list when told that the data behind it changed.
 */
public interface UpdatableAdapter {

    /**
     * Called after the data behind the adapter changed. Implementations re-read it and redraw.
     */
    void onChange();
}
