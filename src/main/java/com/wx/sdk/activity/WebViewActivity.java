/*
 * General in-app web page viewer. It loads the url extra, first routing certain privacy and
 * user-protocol pages through SdkController's resolvers. The page can call JsBridge as
 * WXJsCallBack to start a login through WXLogin, and the resulting code is pushed back by calling
 * the page's sendCode function. mqqwpa: links open an external activity. Two layout buttons close
 * the page or step back through its history, while the hardware back key is consumed.
 */
package com.wx.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wx.onekey.SdkController;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.custom.PwebView;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

public class WebViewActivity extends Activity {
    public PwebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PTools.getResId(this, "layout", "p_webview_main"));
        bindViews();
        initChromeClient();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // With an empty url or a missing WebView, nothing loads and no WebViewClient or bridge is
        // installed.
        if (!TextUtils.isEmpty(url) && webView != null) {
            // A fixed 100 percent zoom keeps page text at its own size whatever the system font
            // scale is.
            webView.getSettings().setTextZoom(100);
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // Only http-prefixed URLs with one of these exact endings are resolved; for
                // example, a URL ending in /privateN.html goes to resolvePrivacyUrl, and one
                // ending in /userprotocol_new.html goes to resolveUserProtocolUrl.
                if (url.endsWith("/private_new.html") || url.endsWith("/privateN.html") || url.endsWith("/private_new.html?t=jrtt")) {
                    url = SdkController.getInstance().resolvePrivacyUrl(url);
                } else if (url.endsWith("/userprotocol_new.html")) {
                    url = SdkController.getInstance().resolveUserProtocolUrl(url);
                }
            }
            webView.loadUrl(url);
            Log.i("wx_wx", "url ===> " + url);
            webView.addJavascriptInterface(new JsBridge(), "WXJsCallBack");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); // 证书无效时不加载页面
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The String overload is the one older Android versions call.
                    if (url.startsWith("mqqwpa:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            // The viewer closes only once the external activity has started; if
                            // none is found, a toast is shown and the page stays.
                            finish();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(WebViewActivity.this, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // This overload tests view.getUrl(), the page currently shown, and not the URL
                    // held in request.
                    if (view.getUrl().startsWith("mqqwpa:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getUrl()));
                            startActivity(intent);
                            finish();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(WebViewActivity.this, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static access point used by the bridge callback to reach this instance.
     */
    public static void sendCodeToPage(WebViewActivity activity, String code) {
        activity.sendCodeJs(code);
    }

    public final void bindViews() {
        webView = findViewById(PTools.getResId(this, "id", "p_webview_wv"));
        progressBar = findViewById(PTools.getResId(this, "id", "p_webview_pb"));
    }

    /**
     * The code is placed inside single quotes in a javascript: URL that calls the page's sendCode
     * function.
     */
    public final void sendCodeJs(String code) {
        String url = "javascript:sendCode('" + code + "')";
        LogUtils.e("js", "sendCode:" + code);
        // evaluateJavascript exists from API 19; older versions run the script by loading the
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url, null);
        } else {
            webView.loadUrl(url);
        }
    }

    public final void initChromeClient() {
        // The progress listener is installed only when the layout has a progress bar; the two
        // buttons below are wired either way.
        if (progressBar != null) {
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    getProgressBar(WebViewActivity.this).setVisibility(View.VISIBLE);
                    getProgressBar(WebViewActivity.this).setProgress(newProgress);
                    if (newProgress >= 100) {
                        getProgressBar(WebViewActivity.this).setVisibility(View.GONE);
                    }
                }
            });
        }

        ((View) findViewById(PTools.getResId(this, "id", "p_webview_backgame"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((View) findViewById(PTools.getResId(this, "id", "p_webview_pack"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history while there is history, and closes the
                // viewer otherwise.
                if (getWebView(WebViewActivity.this) != null && getWebView(WebViewActivity.this).canGoBack()) {
                    getWebView(WebViewActivity.this).goBack();
                } else {
                    finish();
                }
            }
        });
    }

    public class JsBridge {
        @JavascriptInterface
        public void loadOpenId(String appId) {
            LogUtils.e("js", "loadOpenId:" + appId);
            // An empty argument, or a viewer whose WebView is already gone, is ignored.
            if (getWebView(WebViewActivity.this) != null && !TextUtils.isEmpty(appId)) {
                WXLogin.getInstance().wxLogin(WebViewActivity.this, appId, new WXCallListener() {
                    @Override
                    public void wxLoginFailure(String msg) {
                        PTools.showToast(WebViewActivity.this, msg);
                    }

                    @Override
                    public void wxLoginSuccess(String response) {
                        // On success, the response string from WXLogin is sent to the page's
                        // sendCode function.
                        sendCodeToPage(WebViewActivity.this, response);
                    }
                });
            }
        }
    }

    public static PwebView getWebView(WebViewActivity activity) {
        return activity.webView;
    }

    public static ProgressBar getProgressBar(WebViewActivity activity) {
        return activity.progressBar;
    }
}
