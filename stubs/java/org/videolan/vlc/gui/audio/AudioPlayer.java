// Stand-in for the VLC media player's AudioPlayer (not served; the player is not rebuilt):
// the handlers the app's audio player binding calls; nothing plays here.
package org.videolan.vlc.gui.audio;

import android.view.View;

public class AudioPlayer {
    public void onPlayPauseClick(View v) { }
    public boolean onStopClick(View v) { return false; }
    public void onTimeLabelClick(View v) { }
    public void onNextClick(View v) { }
    public void onPreviousClick(View v) { }
    public void onResumeToVideoClick(View v) { }
    public void onSearchClick(View v) { }
    public void onPlaylistSwitchClick(View v) { }
    public void showAdvancedOptions(View v) { }
}
