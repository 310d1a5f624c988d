/*
 * Shows a web page in a WebView, chosen by the int extra "web_view_key". Key -1 shows a
 * caller-supplied "TITLE" and "URL" instead. loadingWebView configures the settings and exposes
 * JSHook to page script as "openSdk". It also installs a client that reports load success or
 * failure back to the page through platformCallBack. The toolbar's back arrow and the device back
 * key both step back through the page history before closing the activity.
 */
package com.dorrotro.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.NetUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import org.json.JSONObject;

/**
 * WebView界面
 */
public class WebViewActivity extends ManagedActivity {
    private static final String LOG_TAG = WebViewActivity.class.getName();
    private WebView web_register;

    /**
     * Its methods are callable from page script as openSdk.commitCallBack and
     * openSdk.errorCallBack; each shows a short toast.
     */
    public class JSHook {
        @JavascriptInterface
        public void commitCallBack(String jsonCallBack) {
            try {
                JSONObject jObj = new JSONObject(jsonCallBack);
                String errorMessage = null;
                int errorCode = jObj.getJSONObject("error").getInt("errorCode");
                if (errorCode == 0) {
                    errorMessage = jObj.getJSONObject("data").getString("result");
                } else {
                    errorMessage = jObj.getJSONObject("error").getString("msg");
                }
                ToastUtils.showShort(WebViewActivity.this, "" + errorMessage);
            } catch (Exception e) {
                ToastUtils.showShort(WebViewActivity.this, R.string.commit_failed);
            }
        }

        @JavascriptInterface
        public void errorCallBack(String msg) {
            // Concatenating with "" turns a null msg into the text "null" instead of failing.
            ToastUtils.showShort(WebViewActivity.this, "" + msg);
        }
    }

    /**
     * Calls the page's global platformCallBack function with both values quoted as strings, e.g.
     * (0, "0") becomes javascript:platformCallBack('0','0').
     */
    public void platformCallBack(WebView webView, int errorCode, String data) {
        if (webView != null) {
            webView.loadUrl("javascript:platformCallBack('" + errorCode + "','" + data + "')");
        }
    }


    @SuppressLint("JavascriptInterface")
    private void loadingWebView(final WebView webView, String url) {
        if (webView == null) {
            return;
        }
        // Being offline is only logged; the page is still configured and loaded.
        if (!NetUtils.isConnected(this)) {
            LogManager.d("WebViewActivity", "无网络");
        }

        WebSettings settings = webView.getSettings();
        // 设置排版算法。指定布局结构的渲染优先级  单栏布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true); // 允许本地文件访问
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // 不显示缩放按钮
        // Every load goes to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptEnabled(true);// 设置支持JavaScript

        // The interface is registered before loadUrl so the page being loaded can reach the
        // "openSdk" object.
        web_register.addJavascriptInterface(new JSHook(), "openSdk");// 将android注册为JavaScript调用的对象
        settings.setTextSize(WebSettings.TextSize.NORMAL); // 设置文字大小为正常

        webView.loadUrl(url);//加载网页
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.d("WebViewActivity", "url " + url);
                // Returning false keeps followed links inside this WebView instead of handing them
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogManager.d("WebViewActivity", "onPageFinished " + url);
                // Tells the page that loading finished, with code 0.
                platformCallBack(webView, 0, "0");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Fires for failed sub-resources as well as the main page, sending code -1 each
                // time.
                platformCallBack(webView, -1, "0");
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        web_register = findViewById(R.id.web_register);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        // A missing extra gives 0, which shows the user agreement.
        int webViewKey = getIntent().getIntExtra("web_view_key", 0);
        switch (webViewKey) {
            case 1://功能说明
                toolbar.setTitle(getResources().getString(R.string.function));
                loadingWebView(web_register, "http://www.vendor.example/chat/function_introduced_android.html");
                break;
            case 2://使用教程
                toolbar.setTitle(getResources().getString(R.string.tutorial));
                loadingWebView(web_register, "http://www.vendor.example/chat/using_tutorial_android.html");
                break;
            case 3://常见问题
                toolbar.setTitle(getResources().getString(R.string.common_problem));
                loadingWebView(web_register, "http://www.vendor.example/chat/q&a.html");
                break;
            case 4://在线客服
                toolbar.setTitle(getResources().getString(R.string.customer_service));
                // The uid comes from PaymentActivity's static field; if it is null, the query
                // becomes "uid=null".
                String url = "http://www.vendor.example/chat/feedback/feedback.html?uid=" + PaymentActivity.uid;
                loadingWebView(web_register, url);
                break;
            case 5://隐私政策
                toolbar.setTitle(getResources().getString(R.string.user_privacy_policy));
                loadingWebView(web_register, "http://www.vendor.example/chat/privacy_policy.html");
                break;
            // The caller supplies both the title and the address as string extras.
            case -1:
                String title = getIntent().getStringExtra("TITLE");
                String url2 = getIntent().getStringExtra("URL");
                toolbar.setTitle(title);
                loadingWebView(web_register, url2);
                break;
            // Key 0 and every unlisted key share this branch.
            case 0://用户协议
            default:
                toolbar.setTitle(getResources().getString(R.string.user_agreement));
                loadingWebView(web_register, "http://www.vendor.example/chat/user_agreement.html");
                break;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page in the WebView history; the activity closes only once no
                // history is left.
                if (web_register.canGoBack()) {
                    // 如果可以返回下一个页面则继续操作
                    web_register.goBack();
                } else {
                    // 如果已经到了最后一个网页界面，则执行退出操作

                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When history exists, the back key is consumed by going back. Otherwise the activity
        // finishes and the event still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_register.canGoBack()) {
                // 如果可以返回下一个页面则继续操作
                web_register.goBack();
                return true;
            } else {
                // 如果已经到了最后一个网页界面，则执行退出操作
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
