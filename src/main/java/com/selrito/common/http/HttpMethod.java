/*
 * Each name doubles as the HTTP verb string set on the connection.
 */
package com.selrito.common.http;

/**
 * 说明：Http请求方式
 */

public enum HttpMethod {
    GET,
    POST,
}
