// Stand-in for the VLC media player's UiTools (not served; the player is not rebuilt):
// the one helper the bindings call; mode 1 scrolls a long title (marquee), others cut it at the end.
package org.videolan.vlc.gui.helpers;

import android.text.TextUtils;
import android.widget.TextView;

public class UiTools {
    public static void setAlignModeByPref(TextView view, int mode) {
        view.setEllipsize(mode == 1 ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }
}
