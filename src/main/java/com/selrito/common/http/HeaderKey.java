/*
 * Header names that Request pairs with HeaderValue constants as its default headers.
 */
package com.selrito.common.http;

public interface HeaderKey {
    String CONTENT_TYPE = "Content-type";
    String CONNECTION = "connection";
    String ACCEPT_CHARSET = "Accept-Charset";
    String CONTENTYPE = "contentType";
}
