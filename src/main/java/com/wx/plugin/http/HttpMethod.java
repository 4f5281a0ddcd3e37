/*
 * Lists the request methods HttpRequest supports; each constant's name is sent as the HTTP method.
 */
package com.wx.plugin.http;

/**
 * Description:支持的请求方式
 */
public enum  HttpMethod {

    GET,
    POST
}
