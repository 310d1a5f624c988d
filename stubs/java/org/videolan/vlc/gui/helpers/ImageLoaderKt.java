// Stand-in for the VLC media player's helpers/ImageLoader.kt (not served; the player is not rebuilt):
// the cover loaders the bindings call; no artwork is loaded here, so the views keep what they have.
package org.videolan.vlc.gui.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.videolan.medialibrary.media.MediaLibraryItem;

public class ImageLoaderKt {
    public static void loadImage(View view, MediaLibraryItem item) { }
    public static void loadPlaylistImageWithWidth(ImageView view, MediaLibraryItem item, int width) { }
    public static void placeHolderView(TextView view, MediaLibraryItem item) { }
}
