/*
 * Read side of an HTTP exchange: status, reason and success flag, headers, content type and
 * length, and the body as text, bytes, JSON, file or ResponseBody, plus any error.
 */
package com.lorradex.proxy;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface HttpResponse {

    int getStatusCode();

    Throwable getError();

    String getHeader(String key);

    String getHeaderOrDefault(String key, String defVal);

    File getFile();

    String getContentType();

    boolean isSuccessful();

    Map getHeaders();

    String getUrl();

    JSONObject getJson();

    ResponseBody getBody();

    String getReason();

    byte[] getBytes();

    long getContentLength();

    String getText();
}
