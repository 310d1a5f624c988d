package com.dorrotro.android.ui.activity;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps where the user last touched, so a popup can open there.
 */
public abstract class ManagedActivity extends AppCompatActivity {

    protected int touchX, touchY;

    /** The screen's name, set by the screens that log it. */
    protected String activityName;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen positions, not view-relative. They are stored before
        // dispatch, so handlers run during dispatch see this touch.
        touchX = (int) ev.getRawX();
        touchY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }
}
