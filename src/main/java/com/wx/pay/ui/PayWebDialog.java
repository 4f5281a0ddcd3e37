/*
 * Hosts the payment web page for an order in a WebView dialog. initViews runs from the BaseDialog
 * constructor: it binds the views, sizes the window and configures the WebView. loadPayUrl then
 * shows the dialog and loads the pay page. Pressing back asks DataUploader to check the order and
 * reports the outcome to the listener held by PayManager, not to a listener of its own.
 */
package com.wx.pay.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.common.tools.ResTools;
import com.wx.data.DataUploader;
import com.wx.data.UrlPaths;

/**
 * 充值 webView
 */
public class PayWebDialog extends BaseDialog implements View.OnClickListener {

    public WebView webView;
    public TextView backButton;

    public ProgressBar progressBar;


    /**
     * Set by loadPayUrl and read by the order check in onClick; it is null if loadPayUrl was never
     * called.
     */
    public String orderId;

    public PayWebDialog(Activity activity) {
        super(activity);
    }


    @Override
    public void initViews() {

        backButton = (TextView) dialog.findViewById(ResTools.getId(activity, "wx_pm_back"));
        progressBar = (ProgressBar) dialog.findViewById(ResTools.getId(activity, "wx_pm_pb"));
        webView = (WebView) dialog.findViewById(ResTools.getId(activity, "wx_pm_wv"));
        backButton.setOnClickListener(this);
        WindowManager wm = (WindowManager) activity
                .getSystemService(activity.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The window is 95% of the screen width by 80% of its height, so a 1080x1920 screen gives
        // a 1026x1536 dialog.
        int width = (int) (outMetrics.widthPixels * 0.95); //dialog的宽度
        int height = (int) (outMetrics.heightPixels * 0.8); //dialog的高度
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        lp.height = height;
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        initWebView();
    }

    public final void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem never
                // renders.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing these markers are handed to an external app through ACTION_VIEW
                // and kept out of the WebView. When no app can handle them, a toast asks the user
                // to check that the client is installed.
                if (url.contains("xin:") || url.contains("ays:")) {
                    try {
                        if (activity instanceof Activity) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // All other URLs get the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown again on each update and hidden once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        webView.getSettings().setDomStorageEnabled(true);
        //支持通过JS打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, HTTP resources on HTTPS pages are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            // The check is asynchronous and the dismiss below runs right away, so the dialog
            // closes before the result arrives. The dismiss calls in these callbacks then find
            // dialog null and do nothing.
            DataUploader.checkOrderAsync(activity, orderId, new PayCallback() {
                @Override
                public void onSuccess(String orderId) {
                    PayListener listener = PayManager.getInstance().getListener();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    dismiss();
                }

                @Override
                public void onFailure(String cause) {
                    PayListener listener = PayManager.getInstance().getListener();
                    if (listener != null) {
                        listener.onFailure(cause);
                    }
                    dismiss();
                }
            });
            dismiss();
        }
    }

    public void loadPayUrl(String orderId, String payType) {
        // The dialog is shown before the id check, so an empty orderId leaves a visible dialog
        // with nothing loaded.
        this.show2();
        this.orderId = orderId;
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // For example, orderId "A1" and payType "3" load fallbackUrl followed by
        // "/toPay?order_id=A1&pay_type=3".
        String url = String.format(UrlPaths.fallbackUrl+ "/toPay?" + "order_id=%s&pay_type=%s", orderId, payType);
        webView.loadUrl(url);
    }

    @Override
    public String getLayoutName() {
        return "wx_pm_view";
    }


}
