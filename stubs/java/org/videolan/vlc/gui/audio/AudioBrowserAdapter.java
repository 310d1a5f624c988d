// Stand-in for the VLC media player's AudioBrowserAdapter (not served; the player is not rebuilt):
// only the row holders whose click handlers the app's binding classes call.
package org.videolan.vlc.gui.audio;

import android.view.View;

public class AudioBrowserAdapter {

    public static class MediaItemViewHolder {
        public void onClick(View v) { }
        public boolean onLongClick(View v) { return false; }
        public void onMoreClick(View v) { }
    }

    public static class MediaItemCardViewHolder {
        public void onClick(View v) { }
        public boolean onLongClick(View v) { return false; }
        public void onMainActionClick(View v) { }
        public void onMoreClick(View v) { }
    }
}
