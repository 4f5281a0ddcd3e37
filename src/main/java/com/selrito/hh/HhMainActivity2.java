/*
 * Hosts a game page in a WebView and connects it to two platform SDKs: the imported WXCommPlatform
 * and the one under com.selrito.platform. onCreate builds the views and WebView callbacks, then
 * starts the imported SDK. Only when that succeeds does initHSDK start the second SDK, whose
 * returned address, with a timestamp added, becomes GAME_URL and is loaded. The static flags
 * isLoadUrl, isError and isGameLoaded are shared by the WebView callbacks and the retry click.
 * They decide when the error overlay shows and when the game is reported as loaded.
 */
package com.selrito.hh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.model.WXUser;
import com.selrito.platform.utils.LogTools;
import com.selrito.utils.PAlertManager;
import com.selrito.utils.TWebView;
import com.wx.sdk.utils.NavigationBarUtil;

public class HhMainActivity2 extends Activity {

    /**
     * Set to this instance in onCreate just before initSDK, so every imported WXCommPlatform call
     * here receives this activity.
     */
    public static Activity ctx = null;

    /**
     * Exposed to page JavaScript as "WXAndroidInterface". It is created in initView, which must
     * run before initHSDK calls initAdSDK on it.
     */
    private TWebView.CallJsAPI callJsAPI;

    // 游戏登录接口的数据
    public WXUser mWxUser;
    private static final String TAG = "wx_MainActivity2";
    private View rl_status, ll_status;
    public static TWebView mWebView;
    private PAlertManager mPAlertManager;
    /**
     * Empty until initHSDK succeeds. onPageFinished skips its loaded check while this is empty,
     * and both WebView callbacks compare it by exact string equality with the reported URL.
     */
    private static String GAME_URL = "";

    private View wxp_iv_bg;

    private static final int REQUEST_CODE = 98000;
    private static final int REQUEST_CODE_PHONE = 12000;
    /**
     * Set by showErrorPage and cleared by hideErrorPage and the retry click. While true,
     * onPageFinished leaves the overlay visible.
     */
    private static boolean isError = false;
    // 游戏数据是否加载结束
    private static boolean isGameLoaded = false;
    /**
     * True while a watched top-level load is in progress. loadGameUrl, the retry click and
     * shouldOverrideUrlLoading set it, and onPageFinished clears it. onReceivedError shows the
     * overlay only while it is true.
     */
    private static boolean isLoadUrl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏虚拟按键
        hideNavigationBar(getWindow());
        // The layout is looked up by name at runtime. getIdentifier returns 0 when the name is
        // missing, and setContentView would then throw.
        int p_activity_main2_id = getResources().getIdentifier("p_activity_main2", "layout", getPackageName());
        setContentView(p_activity_main2_id);
        //防止灭屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView must come first, because initEvent attaches listeners to the views and WebView
        // it finds.
        initView();
        initEvent();
        initData();
        // Assigned before initSDK because that method and its listeners pass ctx to the SDK.
        ctx = this;
        initSDK();
    }

    private void initSDK() {
        WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
            @Override
            public void onAccountLogout() {
                Log.i(TAG, "onAccountLogout...");
                // A logout is relayed to the page through the static bridge callback, while
                // onTimeOver below closes the activity.
                TWebView.CallJsAPI.onAccountLogoutCallback();
            }

            @Override
            public void onTimeOver() {
                Log.i(TAG, "onTimeOver...");
                finish();
            }
        });
        WXCommPlatform.getInstance().onCreate(ctx, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                Log.e(TAG, String.format("onInitSuccess... %s", ""));
                // The second SDK is started only after this success. On failure the game URL is
                // never loaded.
                initHSDK();   // 这个调用放在SDK初始化结束后进行
            }

            @Override
            public void onInitFailure(String data) {
                Log.e(TAG, String.format("onInitFailure... %s", data));
            }
        });
    }

    /**
     * 自己SDK初始化
     */
    private void initHSDK() {
        com.selrito.platform.WXCommPlatform.getInstance().setUserAgreed(true);
        mPAlertManager = new PAlertManager();
        // The loading view stays up until init fails or a WebView callback dismisses it.
        mPAlertManager.showLoadingView(HhMainActivity2.this, "加载中...");
        com.selrito.platform.WXCommPlatform.getInstance().init(this, new com.selrito.platform.callback.WXInitListener() {
            @Override
            public void onInitSuccess(String data) {
                LogTools.e(TAG, data);

                // 初始化广告SDK
                callJsAPI.initAdSDK();

                // The timestamp is in whole seconds. For example, data X at 1000123 ms gives
                // X?time=1000. The page URL must match this exact string later for the error and
                // loaded checks to apply.
                GAME_URL = data + "?time=" + (System.currentTimeMillis() / 1000);
                loadGameUrl();
            }

            @Override
            public void onInitFailure(String data) {
                LogTools.e(TAG, "初始化失败...");
                if (mPAlertManager != null) {
                    mPAlertManager.dissmissLoadingView();
                }
            }
        });
    }

    private void initData() {
    }

    private void initView() {
        int wxp_iv_bg_id = getResources().getIdentifier("wxp_iv_bg", "id", getPackageName());
        wxp_iv_bg = findViewById(wxp_iv_bg_id);

        int webview_id = getResources().getIdentifier("webview", "id", getPackageName());
        mWebView = (TWebView) findViewById(webview_id);
        callJsAPI = new TWebView.CallJsAPI(this, mWebView);
        mWebView.addJavascriptInterface(callJsAPI, "WXAndroidInterface");
        // setBackgroundResource on the next line replaces this background, so white is what takes
        // effect.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.setBackgroundResource(android.R.color.white);

        int rl_status_id = getResources().getIdentifier("rl_status", "id", getPackageName());
        rl_status = findViewById(rl_status_id);

        int ll_status_id = getResources().getIdentifier("ll_status", "id", getPackageName());
        ll_status = findViewById(ll_status_id);
    }

    private void initEvent() {
        // Retry clears isError and re-arms isLoadUrl. A failing reload can then show the overlay
        // again, and a successful one hides it in onPageFinished.
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isError = false;
                isLoadUrl = true;
                mWebView.reload();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 empty bitmap replaces the WebView's default video poster image.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "onReceivedSslError error ===> " + error.getUrl());
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted URL ===> " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String mUrl = "";
                if (null != request) {
                    Log.e(TAG, "onReceivedError2 error ===> " + request.getUrl());
                    mUrl = request.getUrl().toString();
                }

                // The overlay shows only when the failing request is GAME_URL itself during a
                // watched load. Errors from subresources or other pages only dismiss the loading
                // view.
                if (isLoadUrl && GAME_URL.equals(mUrl)) {
                    showErrorPage();
                }
                if (null != mPAlertManager) {
                    mPAlertManager.dissmissLoadingView();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished URL ===> " + url);

                // Fires when the first finished page equals GAME_URL exactly. A redirect or
                // altered query string means this never matches.
                if (!isGameLoaded && !TextUtils.isEmpty(GAME_URL) && !TextUtils.isEmpty(url)) {
                    if (GAME_URL.equals(url)) {
                        // 加载结束
                        Log.e(TAG, "加载结束1... " + GAME_URL);
                        isGameLoaded = true;
                        com.selrito.platform.WXCommPlatform.getInstance().onGameLoaded(HhMainActivity2.this);
                    }
                }

                // onReceivedError has already set isError for a failed game load, so the overlay
                // stays. Otherwise any finished page hides it.
                if (!isError) {
                    hideErrorPage();
                }
                // Cleared here so that later resource errors on the loaded page cannot bring up
                // the overlay.
                isLoadUrl = false;
                if (null != mPAlertManager) {
                    mPAlertManager.dissmissLoadingView();
                }
                // The background view is hidden after the first page finishes, whether it
                // succeeded or not.
                if (null != wxp_iv_bg && wxp_iv_bg.getVisibility() != View.GONE) {
                    wxp_iv_bg.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "URL3 ===> " + url);

                // These schemes go to an external app through an ACTION_VIEW intent. If no app
                // handles them, a toast appears, and true is returned so the WebView does not try
                // to load them.
                if (url.startsWith("weixin:")
                        || url.startsWith("alipays:")
                ) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // Whatever that app returns reaches onActivityResult, which forwards it to
                        // both SDKs.
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getBaseContext(), "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                } else if (!url.startsWith("bytedance://")) {
                    Log.e(TAG, "URL2 ===> " + url);
                    isLoadUrl = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // bytedance:// 链接直接拦截，不做处理
                return true;
            }
        });
    }

    /**
     * Sets isError before showing the overlay, so the onPageFinished call that follows keeps it
     * visible.
     */
    private void showErrorPage() {
        isError = true;
        if (rl_status.getVisibility() != View.VISIBLE) {
            rl_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onPageFinished only when isError is false. It clears the flag and hides the
     * overlay.
     */
    private void hideErrorPage() {
        isError = false;
        if (rl_status.getVisibility() != View.GONE) {
            rl_status.setVisibility(View.GONE);
        }
    }

    private void loadGameUrl() {
        // Armed before loadUrl, so an error on this load counts in onReceivedError.
        isLoadUrl = true;
        mWebView.loadUrl(GAME_URL);
    }

    /**
     * 功能描述：隐藏虚拟按键
     *
     * @param window 控制全屏显示
     */
    private void hideNavigationBar(final Window window) {
        NavigationBarUtil.hideNavigationBar(window);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both SDKs receive the result, the com.selrito.platform one first.
        com.selrito.platform.WXCommPlatform.getInstance().onRequestPermissionsResult(HhMainActivity2.this, requestCode, permissions, grantResults);
        WXCommPlatform.getInstance().onRequestPermissionsResult(ctx, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回按钮
                // Consuming the key stops the default back behaviour. Leaving the app is decided
                // by the SDK exit flow.
                showCPExitView();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示SDK退出界面
     */
    private void showCPExitView() {
        //调用退出接口，弹出退出窗口
        WXCommPlatform.getInstance().exit(ctx, true, new WXExitListener() {
            @Override
            public void onExitSuccess() {
                Log.i(TAG, "onExitSuccess... ");
                // finish is followed by System.exit(1), which ends the whole process rather than
                // only this activity.
                finish();
                System.exit(1);
            }

            @Override
            public void onGameExit() {
                // Only logged, so the activity stays open.
                Log.i(TAG, "onGameExit... ");
            }

            @Override
            public void onExitFailure(String data) {
                Log.i(TAG, "onExitFailure... " + data);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //回调生命周期
        WXCommPlatform.getInstance().onStart(ctx);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //回调生命周期
        WXCommPlatform.getInstance().onRestart(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume...");
        // The com.selrito.platform SDK is notified before the imported one, the same order used in
        // onPause and onDestroy.
        com.selrito.platform.WXCommPlatform.getInstance().onResume(HhMainActivity2.this);
        //回调生命周期
        WXCommPlatform.getInstance().onResume(ctx);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause...");
        com.selrito.platform.WXCommPlatform.getInstance().onPause(HhMainActivity2.this);
        //回调生命周期
        WXCommPlatform.getInstance().onPause(ctx);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //回调生命周期
        WXCommPlatform.getInstance().onStop(ctx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy...");
        com.selrito.platform.WXCommPlatform.getInstance().onDestroy(HhMainActivity2.this);
        //回调生命周期
        WXCommPlatform.getInstance().onDestroy(ctx);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //回调生命周期
        WXCommPlatform.getInstance().onNewIntent(ctx, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This also receives the result of external app intents started with request code 1 in
        // shouldOverrideUrlLoading.
        com.selrito.platform.WXCommPlatform.getInstance().onActivityResult(HhMainActivity2.this, requestCode, resultCode, data);
        //回调生命周期
        WXCommPlatform.getInstance().onActivityResult(ctx, requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //回调生命周期
        WXCommPlatform.getInstance().onRestoreInstanceState(ctx, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //回调生命周期
        WXCommPlatform.getInstance().onSaveInstanceState(ctx, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself. Otherwise the activity is recreated.
        super.onConfigurationChanged(newConfig);
        //回调生命周期
        WXCommPlatform.getInstance().onConfigurationChanged(ctx, newConfig);
    }


}
