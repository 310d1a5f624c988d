package com.game.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.log.LogManager;

/**
 * A LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when its adapter's list changes between a notify and the next layout.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged, not rethrown, and this layout pass simply ends.
            LogManager.exception(this, e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Turns off predictive animations and the pre-layout pass they need, which reads positions
        // from before a change.
        return false;
    }
}
