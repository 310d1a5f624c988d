/*
 * Holds integer codes for five download states and an application-level context derived from
 * whatever context the caller passes in.
 */
package com.dorrotro.android.utils;

import android.content.Context;

public class AppDownloadStatusListener {

    /**
     * 下载状态开始
     */
    public static final int DOWNLOAD_STATUS_ACTIVE = 1;

    /**
     * 下载状态等待
     */
    public static final int DOWNLOAD_STATUS_WATING = 2;

    /**
     * 下载状态结束
     */
    public static final int DOWNLOAD_STATUS_FINISH = 3;

    /**
     * 下载状已删除
     */
    public static final int DOWNLOAD_STATUS_DELETE = 4;

    /**
     * 下载状态失败
     */
    public static final int DOWNLOAD_STATUS_FAILED = 5;

    private Context mContext;

    public AppDownloadStatusListener(Context context) {
        // Keeping the application context stops this object from holding on to an activity; a null
        // context throws here.
        this.mContext = context.getApplicationContext();
    }

}
