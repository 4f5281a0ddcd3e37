/*
 * Parses a plain JSON response body and turns a result of 0 into a flat string map for onSuccess;
 * every other outcome, including any exception, ends in onFailure with a message. It follows the
 * same steps as the encrypted variant, minus decryption. Subclasses implement both callbacks, and
 * onError covers transport errors.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http请求结果回调统一处理类
 */
public abstract class WXHttpCallBack implements HttpCallBack {

    public static final String TAG = "HTTP";

    public abstract void onSuccess(Map<String, String> map);

    public abstract void onFailure(String msg);

    @Override
    public void onComplete(Response response) {
        try {
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    // Invalid JSON makes this constructor throw, which lands in the catch block as
                    // 未知异常.
                    final JSONObject json = new JSONObject(response.getBody());
                    // Read before "result" is checked, so a missing data object throws even on
                    // error responses.
                    final JSONObject dataJson = json.getJSONObject("data");
                    if (json.getInt("result") == 0) {
                        Map<String, String> mapData = new HashMap<String, String>();
                        Iterator it = dataJson.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            // Values are stringified, e.g. {"vip":true} gives "vip" -> "true".
                            mapData.put(key, dataJson.getString(key));
                        }
                        // An empty data object is treated as a parse failure although result is 0.
                        if (mapData.size() > 0) {
                            onSuccess(mapData);
                        } else {
                            onFailure("数据解析异常");
                        }
                    } else {
                        // Both errorcode and msg must exist in data, or getString throws and the
                        // catch block reports instead.
                        LogTools.e(TAG, "Request errorcode :" + dataJson.getString("errorcode"));
                        LogTools.e(TAG, "Request msg :" + dataJson.getString("msg"));
                        onFailure(dataJson.getString("msg"));
                    }
                } else {
                    onFailure("读取数据异常");
                    LogTools.e(TAG, "Request msg : 读取数据异常,数据为空");
                }
            } else {
                onFailure("网络请求异常");
                LogTools.e(TAG, "Request msg : 数据解析异常");
            }

        } catch (Exception e) {
            onFailure("未知异常");
            LogTools.e(TAG, "Request msg : 未知异常");
            LogTools.e(TAG, "Request msg : 未知异常," + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex) {
        // A null throwable is allowed; failure is reported either way.
        if (ex != null) {
            LogTools.e(TAG, "exception: " + ex.getMessage());
        }
        onFailure("网络请求异常");
    }
}
