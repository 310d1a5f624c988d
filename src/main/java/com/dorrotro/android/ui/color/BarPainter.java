package com.dorrotro.android.ui.color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dorrotro.android.data.entity.AccountJid;
import com.jalmenix.phone.R;

/**
 * Paints a screen's toolbar and status bar.
 */
public class BarPainter {

    private final AppCompatActivity activity;
    private final Toolbar toolbar;

    /**
     * Paints the given activity's window and toolbar.
     */
    public BarPainter(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void setDefaultColor() {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary));
        // Window.setStatusBarColor needs API 21 or later.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.primary_dark));
    }

    public void setToolbarAndStatusBarColor(int toolbarColor, int statusBarColor) {
        toolbar.setBackgroundColor(toolbarColor);
        activity.getWindow().setStatusBarColor(statusBarColor);
    }

    /** Accounts have no colour of their own, so every account gets the default colours. */
    public void updateWithAccountName(AccountJid account) {
        // The account argument is ignored.
        setDefaultColor();
    }
}
