/*
 * Defaults shared by Request and its Builder: the values paired with HeaderKey names, the charset
 * used for URL-encoding and body bytes, and the connection timeouts and flags.
 */
package com.selrito.common.http;

public interface HeaderValue {
    String CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded;charset=utf-8";
    String CONNECTION_VALUE = "colse";
    String ACCEPT_CHARSET_VALUE = "utf-8";
    String CONTENTYPE_VALUE = "utf-8";
    String ENCODE_METHOD = "utf-8";

    //连接超时
    int CONNECT_TIME_OUT_MILLISECOND = 15000;
    //读取超时
    int READ_TIME_OUT_MILLISECOND = 15000;
    //是否使用缓存
    boolean IS_USE_CACHES = false;
    //设置该连接是否可以接收数据
    boolean IS_DO_INPUT = true;
    //设置该连接是否可以传送数据
    boolean IS_DO_OUTPUT = true;
}
