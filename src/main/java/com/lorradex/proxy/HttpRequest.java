/*
 * Chainable HTTP request: most setters return an HttpRequest, while setCallback and cancel return
 * nothing. A body can be given as params, JSON, raw bytes, or named files and data; execute
 * answers an HttpResponse, and setCallback takes a Callback2 for results.
 */
package com.lorradex.proxy;

import java.util.Map;

import org.json.JSONObject;

public interface HttpRequest {

    HttpResponse execute();

    HttpRequest setCode(int code);

    HttpRequest setReader(StreamReader reader);

    HttpRequest setUrl(String url);

    HttpRequest setHeader(String key, String value);

    HttpRequest putFile(String key, String filename, byte[] bytes);

    HttpRequest putData(String key, byte[] bytes);

    HttpRequest setParams(Map params);

    HttpRequest setJson(JSONObject json);

    HttpRequest setBytes(byte[] bytes);

    void setCallback(Callback2 callback);

    HttpRequest addHeader(String key, String value);

    Map getHeaders();

    HttpRequest removeHeader(String key);

    HttpRequest addParam(String key, String value);

    void cancel();

    HttpRequest addCookie(String key, String value);

    byte[] getBody();

    HttpRequest flush();
}
