package com.jalmenix.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrotro.android.data.Application;
import com.jalmenix.phone.R;
import com.jalmenix.play.LibXfptpException;
import com.jalmenix.play.gui.audio.NetWorkActivity;
import com.jalmenix.play.xfptpInstance;

/**
 * The in-app browser: an address field above the page it is started with.
 */
public class XfmainActivity extends Activity {

    /** The newest version number known from an update check (0 until one has answered). */
    public static int newVersionNumber;

    public static void launch(Context context, String url) {
        // NEW_TASK lets callers start the browser from a non-Activity context.
        Intent intent = new Intent(context, XfmainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no URL the browser opens on an empty page.
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        context.startActivity(intent);
    }

    /** Opens a video link: the download engine takes it as a task and the download list shows it. */
    public static void playUrl(Context context, String url) {
        try {
            // When the engine rejects the link, the download list is not opened and the error is
            // only printed.
            xfptpInstance.getLibXfptp().addUrl(url);
            context.startActivity(new Intent(context, NetWorkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (LibXfptpException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        final WebView webView = findViewById(R.id.browser_web_view);
        EditText address = findViewById(R.id.browser_address);
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter comes as a key down and a key up; the page loads once.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    String url = v.getText().toString().trim();
                    webView.loadUrl(Uri.parse(url).getScheme() == null ? "http://" + url : url);
                }
                // Returns true for both key events and IME actions, so the keyboard does nothing
                // more with Enter.
                return true;
            }
        });
        if (getIntent().getData() != null) {
            address.setText(getIntent().getDataString());
            // The start URL is loaded as given, with no scheme added.
            webView.loadUrl(getIntent().getDataString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks whether the browser is in the foreground.
        Application.browser_focus = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.browser_focus = false;
    }
}
