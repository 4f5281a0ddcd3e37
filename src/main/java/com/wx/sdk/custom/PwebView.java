/*
 * Configures the WebView at construction, from every constructor: links open inside this same
 * view, page loads are cancelled on SSL errors, JavaScript and DOM storage are on, and the
 * background is transparent.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PwebView extends WebView {
    public PwebView(Context context) {
        super(context);
        setupWebView();
    }

    public PwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public PwebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    public final void setupWebView() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load whenever the certificate check fails, instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view; the
                // request overload covers API 24 and later, and this one covers older versions.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        getSettings().setJavaScriptEnabled(true);
        // Together with overview mode, this lays the page out at its viewport width and zooms out
        // to fit the screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        //设置焦点切换
        requestFocusFromTouch();
        //启用DOM存储
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //布局算法
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //背景透明
        setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting
            // exists from API 21.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The Safe Browsing setting exists from API 26.
            getSettings().setSafeBrowsingEnabled(true);
        }
    }
}
