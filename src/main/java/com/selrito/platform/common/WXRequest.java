/*
 * Builds signed parameter maps and sends POST requests to the center server for the agreement
 * switch, the agreement version and the agreement content, then parses each JSON reply into a
 * typed listener callback. Each request starts from getPublicParametersNoSecret, adds a "sign"
 * computed by getSignNoLimit over those parameters, and posts to WXConfig.CENTER plus an endpoint
 * path. Both helpers read the same WXSetting. All three replies are handled the same way: a
 * non-successful response, an empty body, a result other than 0 or a JSON error ends in onFailure,
 * and so does a network error.
 */
package com.selrito.platform.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrito.common.http.HttpCallBack;
import com.selrito.common.http.Response;
import com.selrito.common.tools.HttpTools;
import com.selrito.common.tools.Md5Tools;
import com.selrito.platform.callback.WXDealContentListener;
import com.selrito.platform.callback.WXDealVersionListener;
import com.selrito.platform.callback.WXSwitchBoolListener;
import com.selrito.platform.utils.LogTools;
import com.selrito.utils.WXSetting;
import com.selrito.utils.WXSettingHepler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXRequest {

    private static final String TAG = "WXRequest";

    /**
     * Used as the log tag when a request fails.
     */
    private static final String DATA = "Data";

    public static final String FUNCTION_SIGN = "androidsign";

    /**
     * 通用的请求
     */
    public static void onRequestUrl(Activity activity, String url, final WXHttpListener listener) {
        // Generic request that skips the signed parameters and passes the raw body to the
        // listener.
        new WXHttpTask().download(activity, url, listener);
    }

    /**
     * Returns the installed versionCode as text, or "0" if the package lookup throws.
     */
    private static String getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        return versionCode + "";
    }

    /**
     * 公共的请求参数 无secret
     */
    private static Map<String, String> getPublicParametersNoSecret() {


        // When the setting is not successful, an empty map is returned, so the request carries
        // only the sign.
        WXSetting wxSetting = WXSettingHepler.getInstance().getWXSetting();

        Map<String, String> map = new HashMap<String, String>();


        if (wxSetting.isSuccessful()) {

            String channelid = wxSetting.getString("channel");

            // An empty or missing channel falls back to "116", and the same value is sent under
            // both channelid and channel.
            if (TextUtils.isEmpty(channelid)) {
                channelid = "116";
            }
            map.put("aid", wxSetting.getString("play800_aid"));

            map.put("channelid", channelid);

            map.put("channel", channelid);

            map.put("fkc", "YOUR_FKC");

            map.put("version", WXConfig.VERSION);

            // Unix time in seconds, for example 1234567 ms becomes 1234.
            long time = System.currentTimeMillis() / 1000;

            // A "site" entry wins over "play800_site"; getSignNoLimit makes the same choice, so
            // the signed site matches the site that is sent.
            if (wxSetting.containsKey("site")) {
                map.put("site", wxSetting.getString("site"));
            } else {
                map.put("site", wxSetting.getString("play800_site"));
            }


            map.put("time", time + "");

            return map;

        } else {
            return map;
        }

    }

    /**
     * 公共的请求签名 无secret
     */
    private static String getSignNoLimit(Map<String, String> map) {

        // The signature text is the site, then the parameters sorted by key as key=value pairs
        // joined with '&', then the key setting; the trimmed text is hashed with MD5.
        WXSetting wxSetting = WXSettingHepler.getInstance().getWXSetting();


        StringBuffer key = new StringBuffer();  // 秘钥

        if (wxSetting.isSuccessful()) {


            // TreeMap orders the entries by key, so the signature does not depend on HashMap
            // order; for example, site S, params {time=9, aid=7} and key K give "Said=7&time=9K".
            TreeMap<String, String> stringStringTreeMap = new TreeMap<>(map);


            //site
            if (wxSetting.containsKey("site")) {
                key.append(wxSetting.getString("site"));
            } else {
                key.append(wxSetting.getString("play800_site"));
            }

            for (Map.Entry<String, String> entry : stringStringTreeMap.entrySet()) {
                key.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }

            // Removes the trailing '&' left by the loop.
            key.deleteCharAt(key.length() - 1);

            // As with site, "key" wins over "play800_key".
            if (wxSetting.containsKey("key")) {
                key.append(wxSetting.getString("key"));
            } else {
                key.append(wxSetting.getString("play800_key"));
            }

        }

        String _key = Md5Tools.MD5(key.toString().trim());
        return _key;
    }

    /**
     * 获取 开关是否打开
     */
    public static void getSwitchBool(final WXSwitchBoolListener listener) {
        Map<String, String> map = getPublicParametersNoSecret();
        // The sign is computed before it is added, so it covers every other parameter but not
        // itself.
        map.put("sign", getSignNoLimit(map));

        HttpTools.doPostRequest(WXConfig.CENTER + WXConfig.SWITCH_BOOL, map, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    // Each failure branch returns right after onFailure, so only one callback is
                    // made per response.
                    if (!response.isSuccessful()) {
                        listener.onFailure("失败");
                        return;
                    }
                    if (TextUtils.isEmpty(response.getBody())) {
                        listener.onFailure("失败");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    int result = jsonObject.getInt("result");
                    if (result != 0) {
                        listener.onFailure("失败");
                        return;
                    }
                    // Expected reply shape is {"result":0,"data":{"xieyi":{"s":true}}}; a missing
                    // key raises JSONException and is reported as a failure.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject xieyi = dataObject.getJSONObject("xieyi");
                    boolean s = xieyi.getBoolean("s");

                    listener.onSuccess(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "getSwitchBool failure,解析异常");
                    listener.onFailure("失败");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogTools.e(DATA, "getSwitchBool failure,网络错误");
                listener.onFailure("失败");
            }
        });
    }

    /**
     * 获取协议版本
     */
    public static void getDealVersion(final WXDealVersionListener listener) {
        Map<String, String> map = getPublicParametersNoSecret();
        map.put("sign", getSignNoLimit(map));

        HttpTools.doPostRequest(WXConfig.CENTER + WXConfig.DEAL_VERSION, map, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailure("失败");
                        return;
                    }
                    if (TextUtils.isEmpty(response.getBody())) {
                        listener.onFailure("失败");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    int result = jsonObject.getInt("result");
                    if (result != 0) {
                        listener.onFailure("失败");
                        return;
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // getInt also accepts a numeric string, so "3" gives 3; any other value throws
                    // JSONException and ends in onFailure.
                    int version = dataObject.getInt("version");

                    listener.onSuccess(version);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "getDealVersion failure,解析异常");
                    listener.onFailure("失败");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogTools.e(DATA, "getDealVersion failure,网络错误");
                listener.onFailure("失败");
            }
        });
    }

    /**
     * 获取协议内容
     */
    public static void getDealContent(final WXDealContentListener listener) {
        Map<String, String> map = getPublicParametersNoSecret();
        map.put("sign", getSignNoLimit(map));

        HttpTools.doPostRequest(WXConfig.CENTER + WXConfig.AGREEMENT_CONTENT, map, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailure("失败");
                        return;
                    }
                    if (TextUtils.isEmpty(response.getBody())) {
                        listener.onFailure("失败");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    int result = jsonObject.getInt("result");
                    if (result != 0) {
                        listener.onFailure("失败");
                        return;
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Both fields are required; getString throws if either one is missing, which
                    // leads to onFailure.
                    String firstContent = dataObject.getString("firstContent");
                    String secondaryContent = dataObject.getString("secondaryContent");

                    listener.onSuccess(firstContent, secondaryContent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "getDealContent failure,解析异常");
                    listener.onFailure("失败");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogTools.e(DATA, "getDealContent failure,网络错误");
                listener.onFailure("失败");
            }
        });
    }

    /**
     * Joins the params as "&k=v" pieces and drops the leading '&', so {a=1, b=2} logs
     * "url?a=1&b=2", in HashMap order.
     */
    private static void printLog(String url, Map<String, String> params) {
        String paramsStr = "";
        for (String key : params.keySet()) {
            paramsStr = paramsStr + "&" + key + "=" + params.get(key);
        }
        LogTools.e("HttpTool", url + "?" + paramsStr.substring(1));
    }

}
