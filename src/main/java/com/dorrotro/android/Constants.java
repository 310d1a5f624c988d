package com.dorrotro.android;

import android.os.Environment;

/**
 * Paths and addresses shared by several screens.
 */
public class Constants {

    /** The public storage root, without a trailing "/". */
    public static String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getPath();

    /** The SDK's check-app call; the query follows the "?". */
    public static final String JALMENIX_CHECK_APP = "https://api.vendor.example:2020/v1/sdk/checkApp?";
}
