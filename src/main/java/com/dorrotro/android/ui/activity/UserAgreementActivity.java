/*
 * Shows one of two fixed web pages in a WebView under the default toolbar, chosen by the int extra
 * "web_view_key". The value 1 loads the function introduction page, and any other value loads the
 * user agreement; a missing extra reads as 0. The toolbar's navigation button and the back key
 * both step back through WebView history first and finish the activity only when no history is
 * left.
 */
package com.dorrotro.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.NetUtils;
import com.jalmenix.phone.R;

/**
 * 注册协议窗口
 */
public class UserAgreementActivity extends ManagedActivity{
    private WebView web_register ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        web_register = this.findViewById(R.id.web_register);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        BarPainter  barPainter = new BarPainter(this,toolbar);
        barPainter.setDefaultColor();
        int kv = getIntent().getIntExtra("web_view_key" ,0);
        if(kv==1){
            // 功能
            toolbar.setTitle(getResources().getString(R.string.function));
            loadingWebView(web_register,"http://www.chatservice.example/chat/function_introduced_android.html");
        }else{
            // 注册协议
            toolbar.setTitle(getResources().getString(R.string.user_agreement));
            loadingWebView(web_register,"http://www.chatservice.example/chat/user_agreement.html");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(web_register.canGoBack()){
                    web_register.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * A null WebView skips everything. With no network it only logs, and the load is still
     * attempted.
     */
    private void loadingWebView(final WebView webView, String url) {
        if (webView == null) {
            return;
        }
        if (!NetUtils.isConnected(this)) {
            LogManager.d("UserAgreementActivity", "无网络");
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // With no cache the page is fetched again each time it is shown. Pinch zoom works without
        // the on-screen zoom buttons, and text is drawn at the smallest size.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setTextSize(WebSettings.TextSize.SMALLEST);
        webView.loadUrl(url);
        // The client is set after loadUrl. Returning false keeps every followed link inside this
        // WebView and logs its URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                LogManager.d("UserAgreementActivity", "url " + str);
                return false;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is consumed after going back. Without history, finish is called
        // and the event still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (web_register.canGoBack()) {
                // 返回上一层
                web_register.goBack();
                return true;
            }else {

                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
