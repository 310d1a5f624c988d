package com.jalmenix.play;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dorrotro.android.data.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one P2P download engine: the engine itself, the network rule for downloads and the
 * handlers told (message 98) when the task list changes.
 */
public class xfptpInstance {

    /** Set when the user accepted the mobile-data warning. */
    public static boolean wifiTipAccepted = false;

    private static xfptpInstance instance;
    private static LibXfptp libXfptp;

    /** 0: downloads may run on this network; otherwise they wait for Wi-Fi. */
    public int networkState = 1;
    private boolean mobileDataAllowed = false;
    private final List<Handler> handlers = new ArrayList<>();

    public static synchronized xfptpInstance getInstance() {
        if (instance == null) {
            instance = new xfptpInstance();
        }
        return instance;
    }

    public static synchronized LibXfptp getLibXfptp() throws LibXfptpException {
        if (libXfptp == null) {
            libXfptp = new LibXfptp();
            // A failed init is not kept: libXfptp is reset, so the next call tries again.
            if (!libXfptp.init()) {
                libXfptp = null;
                throw new LibXfptpException("LibXfptp init failed");
            }
        }
        return libXfptp;
    }

    /** Lets downloads use mobile data (the "3G/4G" setting). */
    public void setMobileDataAllowed(boolean allowed) {
        mobileDataAllowed = allowed;
        updateNetworkState();
    }

    /** 0 on Wi-Fi, when mobile data is allowed or the user accepted the warning; else 1. */
    public void updateNetworkState() {
        NetworkInfo info = ((ConnectivityManager) Application.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        // Worked out only when this runs, so a network change shows up on the next call. Example:
        // on mobile data with the setting off and no accepted warning, the state is 1.
        networkState = wifi || mobileDataAllowed || wifiTipAccepted ? 0 : 1;
    }

    /** The tasks of the engine, oldest first; an empty list when the engine cannot be had. */
    public List<NetMedia> getMediaList() {
        try {
            // Each call asks the engine again; the list is not cached here.
            return getLibXfptp().getTaskList();
        } catch (LibXfptpException e) {
            return new ArrayList<>();
        }
    }

    public void removeMedia(String hash) {
        notifyChanged();
    }

    public synchronized void addHandler(Handler handler) {
        // A handler is added at most once, so it gets one message 98 per change.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Synchronized with add and remove, so the list cannot change during the loop; each message
     * runs on that handler's own looper.
     */
    public synchronized void notifyChanged() {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(98);
        }
    }
}
