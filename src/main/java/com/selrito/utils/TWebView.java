/*
 * Provides a WebView set up for a JavaScript page, plus a nested bridge through which that page
 * drives the platform SDK. Every constructor runs init, so the settings apply however the view is
 * created. The page calls CallJsAPI.callFunc with an action name and a JSON string. The work then
 * moves to the UI thread and calls the login, pay, role-data, logout or reward-ad API. Each result
 * comes back to the page as a JSON string passed to its receiveDataFromAndroid function. The
 * bridge keeps the activity and web view in static fields, so a CallJsAPI must be constructed
 * before any result can be delivered.
 */
package com.selrito.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.wx.ad.core.WXRewardVideoAd;
import com.wx.ad.core.callback.WXRewardVideoCallback;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.selrito.hh.HhMainActivity2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TWebView extends WebView {
    private static final String TAG = "wx_TWebView";
    public TWebView(Context context) {
        super(context);
        init();
    }
    public TWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * These lifecycle and state overrides only add a log line, and each still calls super, so the
     * WebView's own pausing, state saving and attach handling stay unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume...");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause...");
    }
    @Override
    public WebBackForwardList saveState(Bundle outState) {
        Log.i(TAG, "saveState...");
        return super.saveState(outState);
    }
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        Log.i(TAG, "restoreState...");
        return super.restoreState(inState);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow...");
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow...");
    }
    /**
     * Called once per view from the constructors, before any page loads. JavaScript must be on for
     * both the page and the bridge. Wide viewport with overview mode lays the page out at its
     * declared viewport width and scales it to fit the screen. The three zoom calls together stop
     * both pinch zoom and button zoom.
     */
    private void init()
    {
        Log.i(TAG, "init...");
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        ws.setMediaPlaybackRequiresUserGesture(false);// 播放视频不需要用户交互
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setDisplayZoomControls(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets the page keep data in localStorage and sessionStorage across loads.
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // File and content URLs may be loaded, but a page loaded from a file URL cannot read other
        // files or other origins, because both FromFileURLs flags are off.
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setDatabaseEnabled(true);
        // Mixed content mode exists only from API 21; with ALWAYS_ALLOW an HTTPS page may load
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Bridge object. Its activity, web view and reward flag are static, so constructing a second
     * instance changes the targets for every instance and for the static callbacks. Only the ad
     * object belongs to each instance.
     */
    public static class CallJsAPI {
        private static Activity mActivity;
        private static WebView mWebView;
        private WXRewardVideoAd mRewardVideoAd;
        /**
         * Set by onRewarded and consumed by onClosed, so a reward is reported at most once per ad,
         * and only after the ad closes.
         */
        private static boolean mIsRewardValid;
        /**
         * Cleared when an ad is requested, and set back to true on video error, on reward and on
         * close.
         */
        private static boolean isCanClickAd = true;

        public CallJsAPI(Activity activity, WebView webView)
        {
            Log.i(TAG, "CallJsAPI...");
            mActivity = activity;
            mWebView = webView;
        }
        /**
         * Creates the reward ad ahead of time; loadAd still creates it if this was never called.
         */
        public void initAdSDK()
        {
            initAdSdk();
        }
        /**
         * Runs on a WebView background thread rather than the UI thread, so the SDK work is posted
         * to the activity's UI thread. An unknown type is ignored without any reply, and if no
         * activity has been set the whole call is dropped. strJson is read only by the ad,
         * role-data and pay actions.
         */
        @JavascriptInterface
        public void callFunc(final String type, final String strJson)
        {
            Log.i(TAG, "callFunc ===> " + type + ", " + strJson);
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("showRewardVideoAd".equals(type)) {
                            callShowRewardVideoAd(strJson);
                        } else if ("login".equals(type)) {
                            doLogin();
                        } else if ("submitRoleData".equals(type)) {
                            doSubmitRoleData(strJson);
                        } else if ("pay".equals(type)) {
                            doPay(strJson);
                        } else if ("logout".equals(type)) {
                            doLogout();
                        }
                    }
                });
            }
        }
        /**
         * Sends the user stored on the activity to the page. mActivity must be an HhMainActivity2,
         * or the cast throws ClassCastException.
         */
        private void callbackLoginInfo()
        {
            if(mActivity==null)
                return;
            WXUser wxUser = ((HhMainActivity2) mActivity).mWxUser;
            callbackUserInfo(wxUser);
        }
        /**
         * Builds the loginSuccess event from the user and the platform settings. sessionData is
         * URL-encoded as UTF-8 so it travels as one token; for example, a space becomes a plus
         * sign. It stays empty only if encoding throws.
         */
        private void callbackUserInfo(WXUser wxUser)
        {
            JSONObject data = new JSONObject();
            String sessionData = "";
            try {
                sessionData = URLEncoder.encode(wxUser.getData(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The settings object comes from the platform's control center, while the key names
            // are the constants of the WXSetting class in this package.
            com.wx.platform.model.WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            try {
                data.put("event", "loginSuccess");
                data.put("uid", wxUser.getUid());
                data.put("name", wxUser.getName());
                data.put("channelId", wxUser.getChannelId());
                data.put("channelName", wxUser.getChannelName());
                data.put("sessionData", sessionData);
                data.put("sessionId", wxUser.getSessionId());
                data.put("play800_site", wxSetting.getString(WXSetting.PLAY800_SITE));
                data.put("play800_key", wxSetting.getString(WXSetting.PLAY800_KEY));
                data.put("play800_aid",wxSetting.getString(WXSetting.PLAY800_AID));
                // site and key fall back to the play800 values when their own entries are empty
                // (or null, for TextUtils.isEmpty). With site empty and play800_site s1, the page
                // receives s1 in both fields.
                data.put("site", TextUtils.isEmpty(wxSetting.getString(WXSetting.SITE)) ? wxSetting.getString(WXSetting.PLAY800_SITE) : wxSetting.getString(WXSetting.SITE));
                data.put("key", TextUtils.isEmpty(wxSetting.getString(WXSetting.KEY)) ? wxSetting.getString(WXSetting.PLAY800_KEY) : wxSetting.getString(WXSetting.KEY));
                callbackReceiveDataFromAndroid(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("login JSONException... %s", ""));
            }
        }
        /**
         * Static, so code without a bridge instance can report an account logout. It still needs a
         * bridge to have been constructed, because delivery goes through the static activity and
         * web view.
         */
        public static void onAccountLogoutCallback()
        {
            Log.i(TAG, String.format("onAccountLogoutCallback... %s", ""));
            JSONObject data = new JSONObject();
            try {
                data.put("event", "onAccountLogout");
                callbackReceiveDataFromAndroid(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("onAccountLogoutCallback JSONException... %s", ""));
            }
        }
        /**
         * The result arrives asynchronously as logoutSuccess, or as logoutFailure with the
         * message. The platform call uses HhMainActivity2.ctx, not the bridge's activity.
         */
        private void doLogout(){
            WXCommPlatform.getInstance().logout(HhMainActivity2.ctx, new WXLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.i(TAG, String.format("onLogoutSuccess... %s", ""));
                    JSONObject data = new JSONObject();
                    try {
                        data.put("event", "logoutSuccess");
                        callbackReceiveDataFromAndroid(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("onLogoutSuccess JSONException... %s", ""));
                    }
                }
                @Override
                public void onLogoutFailure(String msg) {
                    Log.i(TAG, String.format("onLogoutFailure... %s", msg));
                    JSONObject data = new JSONObject();
                    try {
                        data.put("event", "logoutFailure");
                        data.put("msg", msg);
                        callbackReceiveDataFromAndroid(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("onLogoutSuccess JSONException... %s", ""));
                    }
                }
            });
        }
        /**
         * Every listed field is required. getString or getInt throws JSONException at the first
         * missing key or non-numeric int field; no payment is then started and the page gets no
         * reply. ratio, goodsCount and price are read as ints, so 6 or the string 6 both work, but
         * 6a aborts.
         */
        private static void doPay(String strJson) {
            if (TextUtils.isEmpty(strJson)) {
                Log.e(TAG, String.format("doPay is null!!! %s", ""));
                return;
            }
            try {
                JSONObject data = new JSONObject(strJson);
                WXPayInfo payInfo = new WXPayInfo();
                payInfo.setProductId(data.getString("productId"));
                payInfo.setProductName(data.getString("productName"));
                payInfo.setProductDesc(data.getString("productDesc"));
                payInfo.setRatio(data.getInt("ratio"));
                payInfo.setOrderId(data.getString("orderId"));
                payInfo.setRoleId(data.getString("roleId"));
                payInfo.setRoleName(data.getString("roleName"));
                payInfo.setRoleLevel(data.getString("roleLevel"));
                payInfo.setServerId(data.getString("serverId"));
                payInfo.setServerName(data.getString("serverName"));
                payInfo.setGoodsCount(data.getInt("goodsCount"));
                payInfo.setExtraInfo(data.getString("extraInfo"));
                payInfo.setPrice(data.getInt("price"));
                Log.i(TAG, String.format("dopay... %s",payInfo.toString()));
                // The listener answers later with paySuccess or payFailure, each carrying the
                // order id the SDK reports.
                WXCommPlatform.getInstance().pay(HhMainActivity2.ctx, payInfo, new WXPayListener() {
                    @Override
                    public void onPaySuccess(String orderId) {
                        Log.i(TAG, String.format("onPaySuccess... %s", orderId));
                        JSONObject data = new JSONObject();
                        try {
                            data.put("event", "paySuccess");
                            data.put("orderId", orderId);
                            callbackReceiveDataFromAndroid(data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, String.format("onPaySuccess JSONException... %s", ""));
                        }
                    }
                    @Override
                    public void onPayFailure(String error, String orderId) {
                        Log.e(TAG, String.format("onPayFailure... %s, %s", error, orderId));
                        JSONObject data = new JSONObject();
                        try {
                            data.put("event", "payFailure");
                            data.put("msg", error);
                            data.put("orderId", orderId);
                            callbackReceiveDataFromAndroid(data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, String.format("onPayFailure JSONException... %s", ""));
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("doPay JSONException... %s", ""));
            }
        }

        /**
         * All ten keys must be present, or JSONException stops the submission. The JSON names
         * differ from the setters in two places: eventType feeds setTypeId and onlineTime feeds
         * setOnLineTime. Nothing is sent back to the page, on success or on failure.
         */
        private static void doSubmitRoleData(String strJson) {
            if (TextUtils.isEmpty(strJson)) {
                Log.e(TAG, String.format("SubmitRoleData is null!!! %s", ""));
                return;
            }
            try {
                JSONObject data = new JSONObject(strJson);
                SubmitData submitData = new SubmitData();
                submitData.setTypeId(data.getInt("eventType"));
                submitData.setRoleId(data.getString("roleId"));
                submitData.setRoleName(data.getString("roleName"));
                submitData.setRoleLevel(data.getString("roleLevel"));
                submitData.setZoneId(data.getString("zoneId"));
                submitData.setZoneName(data.getString("zoneName"));
                submitData.setVip(data.getString("vip"));
                submitData.setPartyName(data.getString("partyName"));
                submitData.setCreateRoleTime(data.getString("createRoleTime"));
                submitData.setOnLineTime(data.getString("onlineTime"));
                WXCommPlatform.getInstance().submitRoleData(HhMainActivity2.ctx, submitData);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("doSubmitRoleData JSONException... %s", ""));
            }
        }
        /**
         * Success goes through callbackUserInfo, which sends loginSuccess with user and setting
         * fields. Failure sends loginFailure with the error text.
         */
        private void doLogin()
        {
            WXCommPlatform.getInstance().login(HhMainActivity2.ctx, new WXLoginListener() {
                @Override
                public void onLoginSuccess(WXUser wxUser) {
                    Log.i(TAG, String.format("onLoginSuccess1... %s", wxUser.getUid()));

                    callbackUserInfo(wxUser);
                }
                @Override
                public void onLoginFailure(String error) {
                    Log.e(TAG, String.format("onLoginFailure... %s", error));
                    JSONObject data = new JSONObject();
                    try {
                        data.put("event", "loginFailure");
                        data.put("msg", error);
                        callbackReceiveDataFromAndroid(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("onLoginFailure JSONException... %s", ""));
                    }
                }
            });
        }
        /**
         * Static so that both instance methods and static callbacks can reach the page. It posts
         * to the UI thread because evaluateJavascript must run there. The message is dropped if no
         * activity or web view is set.
         */
        private static void callbackReceiveDataFromAndroid(final String callbackJsonStr)
        {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the payload may carry session data and keys, so it is not logged
                        Log.i(TAG, "callbackReceiveDataFromAndroid...");
                        if(mWebView!=null)
                        {
                            // quoted as a JS string literal so that quotes in the payload cannot break out
                            String param = "javascript:window['receiveDataFromAndroid'](" + JSONObject.quote(callbackJsonStr) + ");";
                            mWebView.evaluateJavascript(param, null);
                        }
                    }
                });
            }
        }
        /**
         * The flag is cleared before the hop. Because callFunc already runs on the UI thread,
         * runOnUiThread executes the body at once. A missing or malformed sceneDesc still shows
         * the ad, with an empty scene.
         */
        private void callShowRewardVideoAd(final String strJson)
        {
            isCanClickAd = false;
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String sceneDesc = "";
                        try {
                            JSONObject data = new JSONObject(strJson);
                            sceneDesc = data.getString("sceneDesc");
                            Log.i(TAG, String.format("callShowAd... %s", sceneDesc));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, String.format("callShowAd JSONException... %s", ""));
                        }
                        loadAd(sceneDesc);
                    }
                });
            }
        }
        /**
         * Sends onRewardArrived. It is called only from onClosed, and this event is the page's
         * only notice of a reward.
         */
        private void sendRewarded()
        {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("event", "onRewardArrived");
                            callbackReceiveDataFromAndroid(data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, String.format("onLoginFailure JSONException... %s", ""));
                        }
                    }
                });
            }
        }
        /**
         * Sends onRewardVideoAdError with a message. Load failures prefix the SDK's text, and
         * playback errors send a fixed message.
         */
        private void onRewardVideoAdError(String error) {
            Log.i(TAG, String.format("onRewardVideoAdError... %s", error));
            JSONObject data = new JSONObject();
            try {
                data.put("event", "onRewardVideoAdError");
                data.put("msg", error);
                callbackReceiveDataFromAndroid(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, String.format("onRewardVideoAdError JSONException... %s", ""));
            }
        }
        /**
         * Each call loads and shows one ad. Clearing mIsRewardValid first keeps a reward earned on
         * an earlier ad from being paid for this one.
         */
        private void loadAd(String sceneDesc)
        {
            initAdSdk();
            mIsRewardValid = false;
            if (mRewardVideoAd == null) {
                mRewardVideoAd = new WXRewardVideoAd(mActivity);
            }
            mRewardVideoAd.loadAndShow(sceneDesc, new WXRewardVideoCallback() {
                @Override
                public void onVideoLoadFailed(String e) {
                    super.onVideoLoadFailed(e);
                    Log.i(TAG, String.format("setAdListener onVideoLoadFailed... %s", e));
                    onRewardVideoAdError("faile: " + e);
                }

                @Override
                public void onVideoError(String e) {
                    super.onVideoError(e);
                    Log.i(TAG, String.format("setAdListener onVideoError... %s", ""));
                    isCanClickAd = true;
                    onRewardVideoAdError("广告出错了");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onVideoStart() {
                    super.onVideoStart();
                }

                @Override
                public void onVideoLoadSuccess() {
                    super.onVideoLoadSuccess();
                }

                @Override
                public void onAdSkip() {
                    super.onAdSkip();
                }

                // A full view reaches onRewarded and then onClosed, which sends one
                // onRewardArrived and clears the flag. An ad closed before the reward sends
                // nothing, and the page gets no close event.
                @Override
                public void onClosed() {
                    super.onClosed();
                    Log.i(TAG, String.format("setAdListener onAdClose... %s", ""));
                    isCanClickAd = true;
                    if (mIsRewardValid) {
                        mIsRewardValid = false;
                        sendRewarded();
                    }
                }

                // Only records the reward; it is delivered when the ad closes.
                @Override
                public void onRewarded() {
                    Log.i(TAG, String.format("setAdListener onRewardArrived..."));
                    isCanClickAd = true;
                    mIsRewardValid = true;
                }
            });
        }
        /**
         * Shows msg briefly on the UI thread, and does nothing if no activity is set.
         */
        private void showToast(final String msg)
        {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        /**
         * Creates the ad lazily with the current static activity, then keeps reusing it with the
         * activity it was made with.
         */
        private void initAdSdk()
        {
            if (mRewardVideoAd == null) {
                mRewardVideoAd = new WXRewardVideoAd(mActivity);
            }
        }
    }
}
