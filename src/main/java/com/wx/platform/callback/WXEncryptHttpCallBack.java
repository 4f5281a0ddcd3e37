/*
 * Decrypts an HTTP response body with AES, using the MD5 of mSuffix as the key, then parses the
 * plaintext as JSON. A result of 0 becomes a flat string map passed to onSuccess. Every other
 * outcome, including any exception, ends in onFailure with a message. Subclasses supply both
 * callbacks and should call setSuffix before the response arrives, because mSuffix is read only
 * inside onComplete.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;
import com.wx.sdk.utils.AESUtils;
import com.wx.sdk.utils.WXMD5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http请求结果回调统一处理类
 */
public abstract class WXEncryptHttpCallBack implements HttpCallBack {

    public static final String TAG = "HTTP";

    /**
     * Key material for decryption; it stays at its initial value until setSuffix is called.
     */
    public String mSuffix = "";

    public abstract void onSuccess(Map<String, String> map);

    public abstract void onFailure(String msg);

    @Override
    public void onComplete(Response response) {
        try {
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {

                    // The key passed is the MD5 digest of mSuffix, not mSuffix itself; if the
                    // decrypted text is not valid JSON, the JSONObject constructor throws and the
                    // catch block reports 未知异常.
                    String decryptStr = AESUtils.decryptData(response.getBody(), WXMD5Utils.MD5(mSuffix));
                    final JSONObject json = new JSONObject(decryptStr);
                    // "data" is read before "result" is checked, so a response without a data
                    // object throws even on the error path and never reaches the server message
                    // branch.
                    final JSONObject dataJson = json.getJSONObject("data");
                    if (json.getInt("result") == 0) {
                        Map<String, String> mapData = new HashMap<String, String>();
                        // Each value is taken with getString, so numbers and nested objects arrive
                        // as their string form; {"uid":123} yields "uid" -> "123".
                        Iterator it = dataJson.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            mapData.put(key, dataJson.getString(key));
                        }
                        // An empty data object counts as failure even when result is 0.
                        if (mapData.size() > 0) {
                            onSuccess(mapData);
                        } else {
                            onFailure("数据解析异常");
                        }
                    } else {
                        // The error path needs both errorcode and msg inside data; getString
                        // throws if either is absent, turning the report into 未知异常.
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
        // A null throwable is tolerated, and failure is still reported.
        if (ex != null) {
            LogTools.e(TAG, "exception: " + ex.getMessage());
        }
        onFailure("网络请求异常");
    }

    public void setSuffix(String suffix){
        this.mSuffix = suffix;
    }
}
