package com.jalmenix.play.util;

import android.graphics.Bitmap;

import org.videolan.medialibrary.media.MediaWrapper;

public class BitmapUtil {

    /**
     * Only forwards media.getPicture(); a null media throws NullPointerException.
     */
    public static Bitmap getPicture(MediaWrapper media) {
        return media.getPicture();
    }
}
