// Stand-in for the VLC media player's util/Kextensions.kt (not served; the player is not rebuilt):
// the text setters the bindings call, done at once instead of in the background.
package org.videolan.vlc.util;

import android.widget.TextView;

import org.videolan.medialibrary.media.MediaLibraryItem;

public class KextensionsKt {
    public static void asyncText(TextView view, String text) {
        view.setText(text);
    }

    public static void asyncTextItem(TextView view, MediaLibraryItem item) {
        view.setText(item == null ? null : item.getDescription());
    }
}
