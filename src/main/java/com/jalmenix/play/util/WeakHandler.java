package com.jalmenix.play.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so a queued message does not keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        // Bound to the main looper whatever thread creates it, so messages are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    /**
     * Null once the owner has been collected, so handlers must check before using it.
     */
    public T getOwner() {
        return owner.get();
    }
}
