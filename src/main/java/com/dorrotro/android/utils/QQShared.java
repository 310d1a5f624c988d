package com.dorrotro.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares the app's invitation text (the one WeChat gets) to QQ's app, or to Qzone's.
 */
public class QQShared {
    private Activity activity;

    /**
     * mExtarFlag is never read within this class.
     */
    private int mExtarFlag = 0x00;


    public QQShared(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void qqshare(){
        Bundle params = new Bundle();
        params.putString(Intent.EXTRA_TEXT, WeiChatShared.shareText(activity));
        doShareToQQ(params);
    }

    private void doShareToQQ(final Bundle params) {
        WeiChatShared.send(activity, new Intent(Intent.ACTION_SEND).putExtras(params).setPackage("com.tencent.mobileqq"));
    }


    public void qZoneshare(){
        Bundle params = new Bundle();
        params.putString(Intent.EXTRA_TEXT, WeiChatShared.shareText(activity));
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        WeiChatShared.send(activity, new Intent(Intent.ACTION_SEND).putExtras(params).setPackage("com.qzone"));
    }
}
