/*
 * Sends HTTP calls through HttpRequest.Builder, always finishing with HttpRequest.create(builder,
 * callback).executeAsync(), so every result arrives through the callback and no method returns a
 * response. Variants differ in body: raw string, JSON built from a map, AES-encrypted JSON, or
 * plain params added with addParam. The encrypting overloads send to url + suffix and take the key
 * from the same suffix, so the receiving side needs that suffix to read the body. Small helpers
 * also log request maps and produce a signature.
 */
package com.wx.common.tools;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.data.DataUploader;
import com.wx.plugin.http.HttpMethod;
import com.wx.plugin.http.HttpRequest;
import com.wx.platform.callback.WXEncryptHttpCallBack;
import com.wx.sdk.utils.AESUtils;
import com.wx.sdk.utils.WXMD5Utils;

import java.util.Map;

import org.json.JSONObject;

public class HttpTools {
    /**
     * Body goes out unchanged with a JSON content type, so the caller must pass already serialized
     * JSON.
     */
    public static void postJsonRequest(String url, String body, HttpCallBack httpCallBack) {
        HttpRequest.create(new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .addHeader("Content-type", "application/json; charset=utf-8")
                .setUrl(url)
                .setBody(body), httpCallBack).executeAsync();

    }

    public static void doPostJsonRequest(String url, String suffix, Map<String, String> params, WXEncryptHttpCallBack httpCallBack) {
        // The callback gets the suffix before the request starts, so it already holds it when the
        // asynchronous response comes back.
        httpCallBack.setSuffix(suffix);
        JSONObject jsonObject = new JSONObject();
        try {
            // Null values become "" so every key still appears in the JSON; if a put throws, the
            // loop stops and whatever was built so far is still encrypted and sent.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    jsonObject.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception e) {

        }
        // the MD5 of the suffix is the AES key for the body
        String aesKey = WXMD5Utils.MD5(suffix);
        // The body is ciphertext rather than JSON, which is why it is sent as text/plain.
        String secData = AESUtils.encryptData(jsonObject.toString(), aesKey);

        HttpRequest.create(new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url + suffix)
                .setBody(secData)
                .addHeader("Content-type", "text/plain; charset=utf-8"), httpCallBack).executeAsync();

    }

    /**
     * Same flow as the WXEncryptHttpCallBack overload, but the callback is never given the suffix.
     */
    public static void doPostJsonRequest(String url, String suffix, Map<String, String> params, HttpCallBack httpCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    jsonObject.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception e) {

        }
        String aesKey = WXMD5Utils.MD5(suffix);
        String secData = AESUtils.encryptData(jsonObject.toString(), aesKey);

        HttpRequest.create(new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url + suffix)
                .setBody(secData)
                .addHeader("Content-type", "text/plain; charset=utf-8"), httpCallBack).executeAsync();

    }

    /**
     * Unlike the encrypted variants, the JSON is sent unencrypted and values keep their types,
     * e.g. an Integer 1 becomes {"n":1} rather than "1".
     */
    public static void doPostJsonRequestWithHeader(String url, String suffix, Map<String, Object> params, Map<String, Object> headers, HttpCallBack httpCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    jsonObject.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception e) {

        }
        WXMD5Utils.MD5(suffix);

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url + suffix)
                .setBody(jsonObject.toString())
                .addHeader("Content-type", "application/json; charset=utf-8");
        try {
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    Object value = headers.get(key);
                    // Header values are turned into strings with value + "", and null becomes an
                    // empty header value.
                    builder.addHeader(key, value == null ? "" : value + "");
                }
            }
        } catch (Exception e) {

        }
        HttpRequest.create(builder, httpCallBack).executeAsync();

    }

    public static void doGetRequest(String url, Map<String, String> params, HttpCallBack httpCallBack) {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.GET)
                .setUrl(url);

        // Null or empty keys are skipped, and a null map sends the request with no params.
        if (params != null) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                builder.addParam(key, params.get(key));
            }
        }

        HttpRequest.create(builder, httpCallBack).executeAsync();
    }

    /**
     * Same param handling as doGetRequest; only the method changes to POST.
     */
    public static void doPostRequest(String url, Map<String, String> params, HttpCallBack httpCallBack) {

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url);

        if (params != null) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                builder.addParam(key, params.get(key));
            }
        }

        HttpRequest.create(builder, httpCallBack).executeAsync();
    }

    /**
     * Signing is done entirely by DataUploader.signSortedWithSite, and its result is returned
     * unchanged.
     */
    public static String getSignNoLimitByAES(Map<String, String> params) {
        String sign = DataUploader.signSortedWithSite(params);
        return sign;
    }

    public static void printLog(String url, Map<String, String> map) {
        String log = "";
        for (String key: map.keySet()) {
            // Map {a=1, b=2} with url "u" logs "http:u?a=1&b=2": each pair gets a leading "&", and
            // substring(1) drops the first one; pair order follows the map's iteration order.
            log += "&"+key+"="+map.get(key);
        }
        LogTools.e("HttpTool", "http:" + url + "?" + (log.isEmpty() ? "" : log.substring(1)));
    }
    public static void printLog2(String url, Map<String, Object> map2) {
        LogTools.e("HttpTool", "http: "+url+" ===> "+ new JSONObject(map2).toString());
    }

    /**
     * Unlike postJsonRequest, no Content-type header is added here.
     */
    public static void doPostJsonRequest(String url, String body, HttpCallBack httpCallBack) {
        HttpRequest.create(new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url)
                .setBody(body), httpCallBack).executeAsync();
    }

}
