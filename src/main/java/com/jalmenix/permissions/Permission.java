package com.jalmenix.permissions;

import android.Manifest;

/**
 * Permission groups requested together.
 */
public class Permission {

    /**
     * Each array is passed whole to XXPermissions.permission.
     */
    public static class Group {
        /** Storage. */
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
