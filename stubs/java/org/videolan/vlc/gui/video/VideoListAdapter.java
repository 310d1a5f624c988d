// Stand-in for the VLC media player's VideoListAdapter (not served; the player is not rebuilt):
// only the row holder whose click handlers the app's video card bindings call.
package org.videolan.vlc.gui.video;

import android.view.View;

public class VideoListAdapter {

    public static class ViewHolder {
        /**
         * Clicks do nothing in this stub, unlike the player's holder, which acts on the item.
         */
        public void onClick(View v) { }
        public boolean onLongClick(View v) { return false; }
        public void onMoreClick(View v) { }
    }
}
