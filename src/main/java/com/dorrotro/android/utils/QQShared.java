package com.dorrotro.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * All share methods have empty bodies, so calling them has no effect.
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
    }

    private void doShareToQQ(final Bundle params) {
    }


    public void qZoneshare(){
    }

    private void doShareToQzone(final Bundle params) {
    }
}
