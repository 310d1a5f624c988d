// Stand-in for the VLC media player's HeaderMediaSwitcher (not served; the player is not rebuilt): a plain FrameLayout.
package org.videolan.vlc.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeaderMediaSwitcher extends FrameLayout {
    public HeaderMediaSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
