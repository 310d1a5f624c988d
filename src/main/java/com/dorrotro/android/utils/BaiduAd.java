/*
 * Wraps a banner container whose visibility can be switched between shown and gone, and on
 * construction turns on WebView remote debugging only when the app is built debuggable. A
 * container must be given through setBannerContainer before showBanner or goneBanner has any
 * effect, since both check it for null first.
 */
package com.dorrotro.android.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class BaiduAd {
    private static final String LOG_TAG = "BaiduAd";
    private static final String BAIDU_AD_ID = "4382378";
    private static final String ADPLACEID = "4350854";
    private Activity activity;
    private ViewGroup bannerContainer;

    public BaiduAd(Activity activity) {
        this.activity = activity;

        // The method is called by reflection on the class with a null receiver, so any lookup or
        // call failure lands in the catch and is printed while construction goes on.
        try {
            // 允许调试WebView, in debuggable builds only
            WebView.class
                    .getMethod("setWebContentsDebuggingEnabled", boolean.class)
                    .invoke(null, (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchAd() {
    }

    public void getBanner() {
    }

    public void goneBanner() {
        // Without a container set, hiding and showing are no-ops.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void showBanner() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }
}
