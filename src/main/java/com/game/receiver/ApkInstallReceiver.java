package com.game.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.data.log.LogManager;

/**
 * Told when a DownloadManager download completes.
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the download; the id is -1 when the intent carries none.
        LogManager.d("ApkInstallReceiver", "download complete " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
    }
}
