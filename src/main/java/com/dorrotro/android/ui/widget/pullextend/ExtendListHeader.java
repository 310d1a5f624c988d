package com.dorrotro.android.ui.widget.pullextend;

/**
 * Loading state of the pull-to-extend list header; the SDK login clears it.
 */
public class ExtendListHeader {

    /**
     * Static, so every header shares this one flag.
     */
    public static boolean isLoading = false;
}
