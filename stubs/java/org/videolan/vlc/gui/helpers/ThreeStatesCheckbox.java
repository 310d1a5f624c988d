// Stand-in for the VLC media player's ThreeStatesCheckbox (not served; the player is not rebuilt): a plain CheckBox.
package org.videolan.vlc.gui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ThreeStatesCheckbox extends CheckBox {
    public ThreeStatesCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
