/*
 * A WebView whose initSettings turns on JavaScript, DOM storage, a wide viewport with overview
 * mode, script-opened windows and the narrow-column layout, and on Android 5.0 and later refuses
 * mixed HTTP/HTTPS content. Only the one-argument constructor calls initSettings.
 */
package com.wx.sdk.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PBaseWebView extends WebView {
	public PBaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PBaseWebView(Context context) {
		super(context);
		initSettings(context);
	}

	public final void initSettings(Context context) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		this.requestFocusFromTouch();
		getSettings().setDomStorageEnabled(true);		// 开启DOM存储
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// setMixedContentMode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/**
			 * 5.0以上禁止加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
			 * **/
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//设置webview加载的页面的模式
		}

	}

}
