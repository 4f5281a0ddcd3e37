/*
 * Receives a request's outcome: the response, or an error code, message and cause.
 */
package com.lorradex.proxy;

public interface Callback2 {

    void onSuccess(HttpResponse response);

    void onError(int code, String message, Throwable error);
}
