/*
 * Turns a view click into a Listener call tagged with a fixed source id, so one Listener can serve
 * several views and tell them apart by that id.
 */
package com.jalmenix.phone.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public  OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener.onSourceClick(mSourceId, callbackArg_0);
    }
    // Listener Interface
    public interface Listener {
        void onSourceClick(int sourceId, android.view.View callbackArg_0);
    }
}
