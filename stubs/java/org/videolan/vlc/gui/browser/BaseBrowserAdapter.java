// Stand-in for the VLC media player's BaseBrowserAdapter (not served; the player is not rebuilt):
// only the row holder whose click handlers the app's browser row binding calls.
package org.videolan.vlc.gui.browser;

import android.view.View;

public class BaseBrowserAdapter {

    public static class ViewHolder {
        public void onClick(View v) { }
        public boolean onLongClick(View v) { return false; }
        public void onCheckBoxClick(View v) { }
        public void onImageClick(View v) { }
        public void onMoreClick(View v) { }
    }
}
