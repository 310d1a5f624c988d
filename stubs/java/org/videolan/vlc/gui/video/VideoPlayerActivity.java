// Stand-in for the VLC media player's VideoPlayerActivity (not served; the player is not rebuilt):
// the screen the app starts to play a file; it shows nothing here.
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoPlayerActivity extends Activity {

    public static void start(Context context, Uri uri) {
        start(context, uri, false);
    }

    public static void start(Context context, Uri uri, boolean fromStart) {
        Intent intent = new Intent(context, VideoPlayerActivity.class).setData(uri).putExtra("from_start", fromStart);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
