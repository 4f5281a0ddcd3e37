/*
 * Hosts a web page inside an activity. onCreate inflates the layout, then initViews wires the web
 * view, progress bar and back button, and then the subclass's initData loads its data and URL. The
 * chrome client's load progress drives the progress bar, which is hidden once progress reaches
 * 100. Page scripts can call the JsBridge methods under the name WXJsCallBack, and one of them
 * closes the activity. onDestroy stops and destroys the web view, then drops the reference.
 */
package com.wx.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wx.onekey.SdkController;
import com.wx.sdk.utils.PTools;

public abstract class PBaseActivity extends Activity {
    public PBaseWebView webView;
    public ProgressBar progressBar;


    public static ProgressBar getProgressBar(PBaseActivity activity) {
        return activity.progressBar;
    }

    /**
     * Must run after setContentView, because every view here is looked up in the inflated layout
     * by a resource name resolved at runtime through PTools.getResId.
     */
    public final void initViews() {
        webView = findViewById(PTools.getResId(this, "id", "p_webview_wv"));
        progressBar = findViewById(PTools.getResId(this, "id", "p_webview_pb"));

        // The back button closes the activity first and then lets the subclass react through
        // onBack.
        findViewById(PTools.getResId(this, "id", "p_webview_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBaseActivity.this.finish();
                onBack();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every progress step, so a page load that starts after
                // a finished one brings it back.
                getProgressBar(PBaseActivity.this).setVisibility(View.VISIBLE);
                getProgressBar(PBaseActivity.this).setProgress(newProgress);
                if (newProgress >= 100) {
                    getProgressBar(PBaseActivity.this).setVisibility(View.GONE);
                }
            }
        });
        // Page scripts reach only the @JavascriptInterface methods of JsBridge, under the object
        // name WXJsCallBack.
        webView.addJavascriptInterface(new JsBridge(), "WXJsCallBack");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved against SdkController's activity rather than against this
        // activity.
        setContentView(PTools.getResId(SdkController.getActivity(), "layout", "p_pay_webview"));
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // initViews must come before initData so that subclasses find webView already set when
        // they load their URL.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset below keep a second onDestroy call from touching a
        // destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 留各个对象初是化自己的数据和加载网页url
     */
    public abstract void initData();

    public abstract void onBack();

    /**
     * 供网页调用的JS接口
     */
    public class JsBridge {
        @JavascriptInterface
        public void Toast(String msg) {
        }

        @JavascriptInterface
        public void closewebview() {
            // Called from page script; this finishes the enclosing activity.
            finish();
        }

        @JavascriptInterface
        public void loginreturn(String result) {

        }

    }

}
