/*
 * Runs a started, unbound service that puts itself in the foreground with the persistent
 * notification and, when LibJalmenixUtil reports available, watches the clipboard for playable
 * links. onCreate publishes the instance through getInstance, enters the foreground, then
 * registers the clipboard listener; onStartCommand tells Application each time the service is
 * started. While Application.browser_focus is set, newly copied text that looks like a video link
 * is passed to XfmainActivity.playUrl. onDestroy drops the foreground state and notifies
 * Application only when Application.all_exit is set, and removes the clipboard listener if one was
 * added.
 */
package com.dorrotro.android.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.notification.NotificationManager;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.play.LibJalmenixUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Serves to keep application from killing and to handle notifications.
 *
 */
public class DorrotroService extends Service {
    private static final String TAG = "Jalmenix/PlayService";

    static public Intent createIntent(Context context) {
        return new Intent(context, DorrotroService.class);
    }

    /**
     * Set in onCreate; getInstance returns null until the first service instance has been created.
     */
    private static DorrotroService instance;

    public static DorrotroService getInstance() {
        return instance;
    }

    /**
     * Uses notification id 1, so calling it again with the current persistent notification
     * replaces the one shown. Exceptions are swallowed, so a failure leaves the service running
     * without foreground state.
     */
    public void changeForeground() {
        try {
            startForeground(1, NotificationManager.getInstance().getPersistentNotification());
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogManager.i(this, "onCreate");
        // Foreground comes before the clipboard setup, because a service started through
        // startForegroundService must reach startForeground promptly.
        changeForeground();
        watchClipboard();

    }

    @Override
    public void onDestroy() {
        LogManager.w(this, "onDestroy");
        super.onDestroy();
        // Only on a full exit is the notification removed and Application told; the listener
        // cleanup below runs either way.
        if (Application.all_exit) {
            stopForeground(true);
            Application.getInstance().onServiceDestroy();
        }
        // clipboardManager stays null when LibJalmenixUtil was unavailable or the setup threw
        // before assignment, and the check skips removal in that case.
        if (clipboardManager != null)
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service's restart mode and reports every start to Application, including
        // repeated starts of a running service.
        int r = super.onStartCommand(intent, flags, startId);
        LogManager.i(this, "onStartCommand");
        Application.getInstance().onServiceStarted();
        return r;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    private void watchClipboard() {
        // When LibJalmenixUtil reports unavailable, no clipboard listener is registered.
        if (!LibJalmenixUtil.isAvailable())
            return;
        try {
            clipboardManager = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            // The listener is kept in clipChangedListener so onDestroy can remove the same object.
            clipboardManager
                    .addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                        @Override
                        public void onPrimaryClipChanged() {
                            try {
                                // Clip changes are ignored unless the browser has focus; focus is
                                // read again below, after the clip text has been fetched.
                                if (Application.browser_focus) {

                                    if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                                        ClipData clipData = clipboardManager.getPrimaryClip();
                                        CharSequence text = clipData.getItemAt(0).getText();
                                        if (text != null) {

                                            if (!Application.browser_focus)
                                                return;
                                            String url = text.toString();
                                            if (url == null)
                                                return;
                                            try {
                                                // Matching runs on the percent-decoded, lower-cased
                                                // text, e.g. "%2Emp4" decodes to ".mp4"; playUrl
                                                // below still receives the original clip text.
                                                url = URLDecoder.decode(url, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                            }
                                            String fixurl = url.toLowerCase(Locale.getDefault());
                                            boolean isVideo = false;
                                            if (fixurl.startsWith("http://")
                                                    || fixurl.startsWith("https://")) {
                                                isVideo = fixurl.endsWith("mp4") || fixurl.endsWith("rmvb") || fixurl.endsWith(".rm") || fixurl.endsWith("mkv");
                                            } else {
                                                isVideo = fixurl.startsWith("jalmenix://")
                                                        || fixurl.startsWith("magnet:?")
                                                        || fixurl.startsWith("rtsp://")
                                                        || fixurl.startsWith("mms://");
                                            }
                                            if (isVideo) {
                                                //创建新的视频
                                                XfmainActivity.playUrl(Application.getInstance(),text.toString());
                                            }
                                        }

                                    }

                                }

                            } catch (Exception unused) {
                            }
                        }

                    });
        } catch (Exception unused) {
        }
    }

}
