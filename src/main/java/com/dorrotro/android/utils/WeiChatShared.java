package com.dorrotro.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.jalmenix.phone.R;

/**
 * Shares the app's invitation text through WeChat's own share screens: to a chat, or to Moments.
 */
public class WeiChatShared {
    private static final String WECHAT = "com.tencent.mm";

    public void shared(Activity activity, boolean timeline) {
        // An explicit WeChat activity is named, so no chooser appears. timeline picks the Moments
        // screen.
        send(activity, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, shareText(activity))
                .setClassName(WECHAT, timeline ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    /** The invitation text that the share targets send. */
    static String shareText(Activity activity) {
        // The download link is appended straight after share_txt with no separator.
        return activity.getString(R.string.xf_play) + "," + activity.getString(R.string.share_txt)
                + "http://download.example/?t=wx&v=500391";
    }

    /** Sends the share as plain text, or says that the app it is meant for is not installed. */
    static void send(Activity activity, Intent intent) {
        try {
            // The type is set here, so every share goes out as plain text.
            activity.startActivity(intent.setType("text/plain"));
        } catch (ActivityNotFoundException e) {
            // Thrown when WeChat, or that screen within it, is absent.
            ToastUtils.showLong(activity, R.string.share_no_app);
        }
    }
}
