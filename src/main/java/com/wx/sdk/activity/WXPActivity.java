/*
 * Shows a payment page in a WebView panel and reports the outcome to the SDK's pay listener. The
 * page URL and order ids arrive as intent extras. URL loads are watched: links with either of two
 * prefixes go to an external activity, and a URL containing the SDK pay URL plus /pay/success
 * reports success and closes. The on-screen back view closes the activity and queries the order
 * status through ApiRequests.queryPayResult. Failed queries retry against the static retryCount
 * before failure is reported.
 */
package com.wx.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wx.onekey.SdkController;
import com.wx.api.ApiRequests;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import okhttp3.Request;

public class WXPActivity extends Activity {
    /**
     * Static, so one count is shared by every instance and keeps its value between payments; the
     * back view resets it to 3 before each status query.
     */
    public static int retryCount = 3;
    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout payLayout;
    /**
     * Server order id from the intent; it is used for the status query.
     */
    public String orderId;
    /**
     * Id passed back to every pay listener callback.
     */
    public String cpOrderId;


    /**
     * Returns the value just stored.
     */
    public static int setRetryCount(int retry) {
        retryCount = retry;
        return retryCount;
    }

    public static String getCpOrderId(WXPActivity activity) {
        return activity.cpOrderId;
    }


    public static int getRetryCount() {
        return retryCount;
    }

    public static ProgressBar getProgressBar(WXPActivity activity) {
        return activity.progressBar;
    }

    public static void retryCheckOrderFromActivity(WXPActivity activity) {
        activity.requestPayResult();
    }

    public static void onCheckOrderFailed(WXPActivity activity) {
        activity.retryRequestCheckOrderResult();
    }

    /**
     * Each failed query either uses up one retry or, at zero, reports failure. Starting from 3,
     * failures take the count to 2, 1 and 0 with a new query each time, and the fourth failure
     * calls onPayFailure. That makes four queries in all.
     */
    public final void retryRequestCheckOrderResult() {
        Log.i("wx_point", "retryRequestCheckOrderResult " + retryCount);
        if (retryCount > 0) {
            retryCount -= 1;
            requestPayResult();
        } else {
            PPayListener pPayListener = SdkController.getPayListener();
            if (pPayListener != null) {
                pPayListener.onPayFailure("支付失败", getCpOrderId(WXPActivity.this));
            }
        }
    }

    public final void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel(); // 证书无效时不加载页面
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching URLs open in an external activity with request code 1, and returning
                // true keeps the WebView from loading them itself.
                if (url.startsWith("PwePixinP:P".replace("P", "")) ||
                        url.startsWith("PalPipaysP:P".replace("P", ""))) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WXPActivity.this, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.contains(SdkController.getPayUrl() + "/pay/success")) {
                    PPayListener payBackListener = SdkController.getPayListener();
                    if (payBackListener != null) {
                        payBackListener.onPaySuccess("支付成功", getCpOrderId(WXPActivity.this));
                    }
                    LogUtils.d("Point", "UrlLoading_Payment success");
                    finish();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every progress update and hidden once progress
                // reaches 100.
                getProgressBar(WXPActivity.this).setVisibility(View.VISIBLE);
                getProgressBar(WXPActivity.this).setProgress(newProgress);
                if (newProgress >= 100) {
                    getProgressBar(WXPActivity.this).setVisibility(View.GONE);
                }
            }
        });

//		android 支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http content is never loaded inside an https page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The layout's back view is the only way out, because the hardware back key is consumed.
        findViewById(PTools.getResId(this, "id", "p_pay_back")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only schedules closing, so the retry reset and status query below still
                // run, and their callbacks report through the pay listener.
                finish();
                setRetryCount(3);
                retryCheckOrderFromActivity(WXPActivity.this);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved against SdkController's activity rather than this one.
        setContentView(PTools.getResId(SdkController.getActivity(), "layout", "p_pay_webview"));
        bindViews();
        initPayWebView();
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
        // Consuming the back key keeps the user from leaving the payment page without the status
        // check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initPayWebView() {
        initWebView();
    }

    public void bindViews() {
        webView = findViewById(PTools.getResId(this, "id", "p_pay_wv"));
        progressBar = findViewById(PTools.getResId(this, "id", "p_pay_pb"));
        payLayout = findViewById(PTools.getResId(this, "id", "p_pay_ll"));

        // 获取Display 对象
        Display display = getWindowManager().getDefaultDisplay();
        // For example, a 1080 by 1920 display gives a 1026 by 1536 panel, centred.
        int dWidth = (int) (display.getWidth() * 0.95);// 设置dWidth为全屏宽度的95%
        int dHight = (int) (display.getHeight() * 0.8);// 设置dHight为全屏高度的80%
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dWidth, dHight);
        layoutParams.gravity = Gravity.CENTER;

        payLayout.setLayoutParams(layoutParams);
        Intent intent = getIntent();
        String url = intent.getStringExtra("pay_url");
        orderId = intent.getStringExtra("order_id");
        cpOrderId = intent.getStringExtra("cp_order_id");
        // With no pay_url extra, the WebView stays empty.
        if (url != null) {
            PTools.load(webView, url);
        }
    }

    public final void requestPayResult() {
        // Needs a logged-in user, because the uid is read from SdkController.getCurrentUser() with
        // no null check.
        ApiRequests.queryPayResult(SdkController.getCurrentUser().getUid(), orderId, new PCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                // A pay_status of 0 or 2 is reported as failure with the server's status name;
                // every other value is reported as success.
                if (payResult.getPay_status() == 0 || 2 == payResult.getPay_status()) {
                    Log.i("wx_Point", "PayResult_" + payResult.getStatus_name());
                    PPayListener pPayListener = SdkController.getPayListener();
                    if (pPayListener != null) {
                        pPayListener.onPayFailure(payResult.getStatus_name(), getCpOrderId(WXPActivity.this));
                    }
                } else {
                    Log.i("wx_Point", "PayResult_支付成功");
                    PPayListener pPayListener = SdkController.getPayListener();
                    if (pPayListener != null) {
                        pPayListener.onPaySuccess("支付成功", getCpOrderId(WXPActivity.this));
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.i("wx_point", "checkOrder error");
                // Both error paths go through the shared retry counter.
                onCheckOrderFailed(WXPActivity.this);
            }

            @Override
            public void onFailure(HttpStatus status) {
                Log.i("wx_point", "checkOrder failure");
                onCheckOrderFailed(WXPActivity.this);
            }

            @Override
            public void onRequestBefore() {
                // The default pre-request step runs only while retryCount is still 3, which is the
                // first query after a reset, not on retries.
                if (getRetryCount() == 3) {
                    super.onRequestBefore();
                }
            }
        });
    }
}
