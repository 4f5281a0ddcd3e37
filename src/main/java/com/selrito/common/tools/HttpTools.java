/*
 * Wraps Request in three asynchronous helpers. Each one builds a Builder with the method and URL,
 * adds the map's entries or a string body, and starts the request through newRequest and
 * executeAsync, so the callback fires later on the main thread.
 */
package com.selrito.common.tools;

import android.text.TextUtils;

import com.selrito.common.http.HttpCallBack;
import com.selrito.common.http.HttpMethod;
import com.selrito.common.http.Request;
import com.selrito.platform.utils.LogTools;

import java.util.Map;

/**
 * Description：Http工具类
 **/
public class HttpTools {

    /**
     * 异步POST表单请求
     */
    public static void doPostRequest(String url, Map<String, String> paramMap, HttpCallBack callBack) {
        // url() runs here on the caller's thread, so a null or empty URL throws before any request
        // starts.
        Request.Builder builder = new Request.Builder().method(HttpMethod.POST).url(url);
        if (paramMap != null) {
            for (String key : paramMap.keySet()) {
                // Entries with null or empty keys are skipped, and parameter order follows the
                // map's iteration order.
                if (!TextUtils.isEmpty(key)) {
                    builder.params(key, paramMap.get(key));
                }
            }
        }
        Request.newRequest(builder, callBack).executeAsync();
    }

    /**
     * 异步POST字符串请求
     */
    public static void doPostJsonRequest(String url, String jsonString, HttpCallBack callBack) {
        // The default headers stay in place, so the string body goes out with the form-urlencoded
        // Content-type.
        Request.newRequest(new Request.Builder().method(HttpMethod.POST).url(url).jsonString(jsonString), callBack).executeAsync();
    }

    /**
     * 异步GET请求
     */
    public static void doGetRequest(String url, Map<String, String> paramMap, HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder().method(HttpMethod.GET).url(url);
        if (paramMap != null) {
            for (String key : paramMap.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.params(key, paramMap.get(key));
                }
            }
        }
        Request.newRequest(builder, callBack).executeAsync();
    }

    /**
     * 打印Http请求log
     */
    private static void printLog(String url, Map<String, String> paramMap) {
        String urlParams = "";
        for (String key : paramMap.keySet()) {
            String value = paramMap.get(key);
            urlParams = urlParams + "&" + key + "=" + value;
        }
        LogTools.e("HttpTool", "http:" + url + "?" + urlParams.substring(1));
    }

}
