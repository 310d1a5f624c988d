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
        String content = activity.getString(R.string.xf_play) + "," + activity.getString(R.string.share_txt)
                + "http://download.example/?t=wx&v=500391";
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content)
                .setClassName(WECHAT, timeline ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong(activity, R.string.share_no_app);
        }
    }
}
