/*
 * Bridges StreamReader across a Function boundary. On a Function-built instance, read becomes a
 * SparseArray with code 1 and the stream in slot 1. On a delegate-built instance, apply calls the
 * real reader with that stream and returns its result.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import java.io.InputStream;
import java.util.function.Function;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 900, 26}
)
public class StreamProxy implements StreamReader, Function {

    public volatile StreamReader delegate;
    public volatile Function function;

    public StreamProxy(StreamReader delegate) {
        this.delegate = delegate;
    }

    public StreamProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object read(InputStream stream) {
        SparseArray sa = new SparseArray();
        sa.put(0, 1);
        sa.put(1, (stream));
        // The InputStream and the returned object both cross unwrapped, so the caller gets exactly
        // what the delegate's read produced, null included.
        return function.apply(sa);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (function == null && delegate == null) {
            return super.equals(obj);
        } else
            return obj.equals(function != null ? function : delegate);
    }

    // Slot 0 of the array holds the method code, the following slots hold its arguments
    @Override
    public Object apply(Object sa) {
        SparseArray sa_ = (SparseArray) sa;
        int method = (int) sa_.get(0);
        Object result = null;
        switch (method) {
            case 0x1:
                result = (delegate.read((InputStream) sa_.get(1)));
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped target and falls back to the identity hash when neither field is set.
        return (function != null ? function : (delegate != null ? delegate : super.hashCode())).hashCode();
    }
}
