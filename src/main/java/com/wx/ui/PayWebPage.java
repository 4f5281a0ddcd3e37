/*
 * Shows a web page inside the SDK's dialog, sized to most of the screen, with a progress bar and a
 * back button. initViews sizes the window, looks up the views and calls initWebView. initWebView
 * keeps link navigation inside the same WebView, cancels pages whose certificate fails, and
 * exposes JsCallBack to page script as "WXJsCallBack". Both the back button and the script's
 * closewebview call end in close, which tears down the WebView and then dismisses the dialog.
 */
package com.wx.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wx.core.base.BaseFragment;
import com.wx.onekey.SdkController;
import com.wx.presenter.BannerPresenter;
import com.wx.sdk.presenter.NoticeCallback;

public class PayWebPage extends BaseFragment<NoticeCallback, BannerPresenter> implements NoticeCallback, View.OnClickListener {

    public WebView webView;
    public ProgressBar progressBar;
    public TextView backButton;

    /**
     * The URL is loaded only if webView is already non-null when this body runs; otherwise the
     * field is assigned in initViews.
     */
    public PayWebPage(String url) {
        super();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 内部类
     */
    public class JsCallBack {

        /**
         * Script calls arrive on a WebView thread rather than the UI thread, so close is posted to
         * the activity's UI thread before it touches any views.
         */
        @JavascriptInterface
        public void closewebview() {
            SdkController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }


        @JavascriptInterface
        public void Toast(String s) {
        }

        /**
         * @param alphaStr 背景透明度: 1~255
         */
        @JavascriptInterface
        public void setAlpha(String alphaStr) {
            // Only whole numbers from 1 to 255 change anything. "128" gives half-transparent
            // white, "0" or "300" are ignored, and a non-number string throws
            // NumberFormatException, which is caught here.
            try {
                int alpha = Integer.valueOf(alphaStr);
                if (alpha > 0 && alpha < 256) {
                    webView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void loginreturn(String str) {

        }
    }

    @Override
    public String getLayoutName() {
        return "p_pay_webview";

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // On a 1080×1920 display the window becomes 1026 wide and 1536 high (95% and 80% of the
        // display, truncated to int).
        Window dialogWindow = dialog.getWindow();
        WindowManager m = SdkController.getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.95);
        dialogWindow.setAttributes(p);

        webView = (WebView) dialog.findView("p_pay_wv");
        progressBar = (ProgressBar) dialog.findView("p_pay_pb");
        backButton = (TextView) dialog.findView("p_pay_back");

        // initWebView dereferences webView, so it must run after the lookups above.
        initWebView();
    }

    @Override
    public void initData() {
    }

    @Override
    public BannerPresenter createPresenter() {
        return new BannerPresenter();
    }

    @Override
    public NoticeCallback getView() {
        return this;
    }

    @Override
    public void onClick(View view) {
        close();
    }


    public final void initWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Loading the URL here and returning true keeps link navigation inside this WebView.
            // This overload is used on older API levels, and the WebResourceRequest overload below
            // on newer ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading a page whose certificate fails validation.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress update and hidden once progress reaches 100,
                // so each new load brings it back.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);//设置WebView支持JavaScript
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合WebView的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Page script reaches JsCallBack's annotated methods through the global name
        // "WXJsCallBack".
        webView.addJavascriptInterface(new JsCallBack(), "WXJsCallBack");
        webView.requestFocusFromTouch();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from API 21; NEVER_ALLOW blocks http subresources on
        // https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
    }

    public final void close() {
        // Any exception during teardown, including from the LinearLayout cast, is swallowed so
        // dismiss below still runs. After a teardown that succeeds, webView is null and a second
        // close goes straight to dismiss.
        if (webView != null) {
            try {
                ((LinearLayout) webView.getParent()).removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {

            }
        }
        dismiss();
    }
}
