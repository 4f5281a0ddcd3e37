/*
 * Takes a request or a response and returns one in its place.
 */
package com.lorradex.proxy;

public interface Interceptor {

    HttpRequest intercept(HttpRequest request);

    HttpResponse intercept(HttpResponse response);
}
