/*
 * Sends GET, form POST and AES-encrypted JSON POST requests through OkHttp and hands the outcome
 * to a PCallBack on the main thread. Public entry methods build a Request with buildRequest and
 * pass it to execute, which calls onRequestBefore and then enqueues the call. On a response,
 * execute decrypts the body when asked, using the MD5 of the method name as the key. A "result" of
 * 1 becomes onFailure with an HttpStatus; otherwise "data" is deserialized into cb.mType and sent
 * to onSuccess. Every path inside execute ends by posting onComplete.
 */
package com.wx.api;

import android.os.Handler;
import android.os.Looper;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.AESUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.WXMD5Utils;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpClient {

    /**
     * Used for the encrypted JSON body, which is sent as ciphertext text rather than as
     * application/json.
     */
    public final static MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static HttpClient instance;
    /**
     * Static, so every constructor call replaces the client shared by all instances.
     */
    public static OkHttpClient client;
    public Gson gson;
    public Handler handler;

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        gson = new Gson();
        // Bound to the main looper, so each deliver method runs its callback on the UI thread even
        // though OkHttp calls back on a worker thread.
        handler = new Handler(Looper.getMainLooper());//主线程
    }

    /**
     * Creates the instance on first use and returns that same object on later calls.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public enum HttpMethod {
        GET, POST, JSON
    }


    /**
     * get请求
     */
    public <T> void get(String url, PCallBack<T> cb) {
        // An empty method suffix leaves the URL unchanged in buildRequest.
        Request request = buildRequest(url, "", null, HttpMethod.GET);
        execute(request, cb, false, null);
    }

    /**
     * get请求
     */
    public <T> void getUrl(String url, PCallBack<T> cb) {
        Request request = buildRequest(url, "", null, HttpMethod.GET);
        execute(request, cb, false, null);
    }

    /**
     * 带参数的get请求
     *
     * @param urlhead 地址前半部分
     * @param urlend  地址后半部分
     * @param params  参数
     * @param cb      回调
     */
    public <T> void getWithParams(String urlhead, String urlend, Map<String, String> params, PCallBack<T> cb) {
        // The joined address and params go to PTools.getLink, and its result is used as the
        // complete URL with an empty method suffix.
        String request = PTools.getLink(urlhead + urlend, params);

        Request build = buildRequest(request, "", null, HttpMethod.GET);
        execute(build, cb, false, null);
    }

    /**
     * json格式请求，请求体和响应均加密
     *
     * @param host   请求地址前半部分
     * @param method 接口
     * @param params 参数
     * @param cb     回调
     */
    public <T> void postJson(String host, String method, Map<String, String> params, PCallBack<T> cb) {
        try {
            Request request = buildRequest(host, method, params, HttpMethod.JSON);
            // Passes isEncrypt true and the method name, so execute decrypts the response with the
            // same MD5 key used for the request body.
            execute(request, cb, true, method);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the request throws, only onComplete is delivered: onRequestBefore and
            // onError are not called.
            deliverComplete(cb);
        }
        PTools.getLink(host + method, params);
    }

    /**
     * post表单请求
     */
    public <T> void post(String host, String method, Map<String, String> params, PCallBack<T> cb) {
        try {
            Request request = buildRequest(host, method, params, HttpMethod.POST);
            execute(request, cb, false, method);
        } catch (Exception e) {
            e.printStackTrace();
            deliverComplete(cb);
        }
        PTools.getLink(host + method, params);
    }

    /**
     * 构建请求
     */
    public final Request buildRequest(String url, String method, Map<String, String> params, HttpMethod httpMethod) {
        Request.Builder builder = new Request.Builder();
        if (httpMethod == HttpMethod.GET) {
            builder.get();
        } else if (httpMethod == HttpMethod.POST) {
            // The POST branch sends a form body; an unknown method value adds no body and leaves
            // the builder's default GET.
            builder.post(buildFormBody(params));
        } else if (httpMethod == HttpMethod.JSON) {
            builder.post(buildJsonBody(method, params));
        }

        url += method;
        builder.url(url);
        return builder.build();
    }

    /**
     * FormBody.Builder构建请求参数
     */
    public final RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map produces an empty form body rather than an error.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 构建AES加密的JSON请求体，密钥为接口名的MD5
     */
    public final RequestBody buildJsonBody(String method, Map<String, String> params) {
        JSONObject json = new JSONObject();
        String md5Str = "";
        try {
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are stored as "" so the key still appears in the JSON, since
                    // org.json's put with null removes the key.
                    json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        } catch (Exception e) {
        }
        // The key comes only from the method name, so the server must derive the same key; execute
        // repeats this derivation to decrypt the reply.
        md5Str = WXMD5Utils.MD5(method);

        String data = AESUtils.encryptData(json.toString(), md5Str);
        return RequestBody.create(TEXT_MEDIA_TYPE, data);
    }


    /**
     * 执行请求
     */
    public final <T> void execute(Request request, final PCallBack<T> cb, final boolean isEncrypt, final String method) {
        // Runs synchronously on the calling thread before the call is queued, unlike the other
        // callbacks.
        cb.onRequestBefore();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure delivers onError then onComplete; both go through the same
                // main-thread handler, so they arrive in that order.
                deliverError(call.request(), cb, e);
                deliverComplete(cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // Reads the whole body into memory; the body can be read only once.
                        String resultStr = response.body().string();

                        if (isEncrypt) {
                            resultStr = AESUtils.decryptData(resultStr, WXMD5Utils.MD5(method));
                        }
                        JSONObject jsonObject = new JSONObject(resultStr);

                        // result 为 1 时按失败状态回调
                        if (1 == jsonObject.getInt("result")) {
                            // The failure status is parsed from the full decrypted response, not
                            // only from "data".
                            deliverFailure(gson.fromJson(resultStr, HttpStatus.class), cb);
                        } else {
                            // Tokenizing "data" tells an array from an object; for example "[1,2]"
                            // takes the JSONArray branch. A string or number value gives a null
                            // success result, and a missing "data" throws into onError.
                            Object jsonObjectData = new JSONTokener(jsonObject.getString("data")).nextValue();
                            final Object o;
                            if (jsonObjectData instanceof JSONArray) {
                                // cb.mType supplies the target type, so the callback decides what
                                // "data" is turned into.
                                o = gson.fromJson(jsonObject.getJSONArray("data").toString(), (Type) cb.mType);
                            } else if (jsonObjectData instanceof JSONObject) {
                                o = gson.fromJson(jsonObject.getJSONObject("data").toString(), (Type) cb.mType);
                            } else {
                                o = null;
                            }
                            deliverSuccess((T) o, cb);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Decryption, JSON parsing and Gson errors all end here as onError with
                        // the original request.
                        deliverError(call.request(), cb, e);
                    } finally {
                        // The finally block makes onComplete follow success, failure status and
                        // parse errors alike.
                        deliverComplete(cb);
                    }
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection.
                    response.close();
                    deliverError(call.request(), cb, new IOException("Unexpected code " + response.code()));
                    deliverComplete(cb);
                }
            }
        });
    }

    /**
     * 完成
     */
    public final <T> void deliverComplete(final PCallBack<T> cb) {
        // Each deliver method posts to the main-thread handler rather than calling the callback
        // directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onComplete();
            }
        });
    }

    /**
     * 成功
     */
    public final <T> void deliverSuccess(final T o, final PCallBack<T> cb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(o);
            }
        });
    }

    /**
     * 出错
     */
    public final <T> void deliverError(final Request request, final PCallBack<T> cb, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(request, e);
            }
        });
    }

    /**
     * 失败状态
     */
    public final <T> void deliverFailure(final HttpStatus status, final PCallBack<T> cb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Used for a server-reported failure, which stays separate from transport or parse
                // errors sent to onError.
                cb.onFailure(status);
            }
        });
    }

}
