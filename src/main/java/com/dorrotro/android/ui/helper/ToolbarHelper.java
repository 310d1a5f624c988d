package com.dorrotro.android.ui.helper;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import com.jalmenix.phone.R;

/**
 * Sets up the toolbar (R.id.toolbar_default) of a screen's layout.
 */
public class ToolbarHelper {

    /** Title and back icon; the caller sets what navigation does. */
    public static Toolbar setUpDefaultToolbar(Activity activity, CharSequence title) {
        // The layout must contain R.id.toolbar_default, or toolbar is null and setTitle throws.
        Toolbar toolbar = activity.findViewById(R.id.toolbar_default);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        return toolbar;
    }

    /** Title and the given navigation icon. */
    public static Toolbar setUpDefaultToolbar(Activity activity, CharSequence title, int navIconRes) {
        Toolbar toolbar = setUpDefaultToolbar(activity, title);
        // Replaces the back icon the other overload has just set.
        toolbar.setNavigationIcon(navIconRes);
        return toolbar;
    }
}
