package com.lorradex.proxy;

/**
 * Response body; only handed through the proxies.
 */
public interface ResponseBody {
}
