package com.lorradex.proxy;

import java.util.function.Function;

/**
 * Wraps a ResponseBody, or the Function standing for one on the other side; ResponseBody has no
 * methods, so there is no call to encode.
 */
public class ResponseBodyProxy implements ResponseBody, Function {

    /**
     * Each constructor sets only one of the two fields; volatile lets other threads see later
     * writes.
     */
    public volatile ResponseBody delegate;
    public volatile Function function;

    public ResponseBodyProxy(ResponseBody delegate) {
        this.delegate = delegate;
    }

    public ResponseBodyProxy(Function function) {
        this.function = function;
    }

    /**
     * Always answers null.
     */
    @Override
    public Object apply(Object sa) {
        return null;
    }
}
