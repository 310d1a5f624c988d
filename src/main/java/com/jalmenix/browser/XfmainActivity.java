package com.jalmenix.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The in-app browser: shows the page it is started with.
 */
public class XfmainActivity extends Activity {

    /** The newest version number known from an update check (0 until one has answered). */
    public static int newVersionNumber;

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, XfmainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        context.startActivity(intent);
    }

    /** Opens a video link; the browser hands it to the player. */
    public static void playUrl(Context context, String url) {
        launch(context, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getDataString());
        }
    }
}
