/*
 * Bridges Callback2 across a boundary where calls travel as SparseArray messages handed to a
 * Function. An instance built around a Function turns onSuccess and onError into messages with
 * codes 1 and 2. An instance built around a real Callback2 decodes those same messages in apply
 * and calls it. Each side wraps the response in ResponseProxy, so the message carries a Function
 * while the callback receives an HttpResponse.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import java.util.function.Function;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 900, 101}
)
public class CallbackProxy implements Callback2, Function {

    // Each constructor sets one of these fields and leaves the other null; apply calls delegate,
    // while onSuccess and onError call function.
    public volatile Callback2 delegate;
    public volatile Function function;

    public CallbackProxy(Callback2 delegate) {
        this.delegate = delegate;
    }

    public CallbackProxy(Function function) {
        this.function = function;
    }

    @Override
    public void onError(int code, String message, Throwable error) {
        SparseArray sa = new SparseArray();
        sa.put(0, 2);
        sa.put(1, (code));
        sa.put(2, (message));
        sa.put(3, (error));
        function.apply(sa);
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

    @Override
    public void onSuccess(HttpResponse response) {
        SparseArray sa = new SparseArray();
        sa.put(0, 1);
        // The real response is sent as a delegate-wrapped proxy, which is itself a Function, and a
        // null response passes through as null.
        sa.put(1, (response != null ? new ResponseProxy(response) : response));
        function.apply(sa);
    }

    // Slot 0 of the array holds the method code, the following slots hold its arguments
    @Override
    public Object apply(Object sa) {
        SparseArray sa_ = (SparseArray) sa;
        int method = (int) sa_.get(0);
        Object result = null;
        switch (method) {
            case 0x1:
                Object val = sa_.get(1);
                // The received value is a Function, so it is rebuilt as a Function-backed
                // ResponseProxy before the callback sees it.
                Object response = (val != null ? new ResponseProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) val) : val);
                delegate.onSuccess((HttpResponse) response);
                result = null;
                break;
            case 0x2:
                delegate.onError((int) sa_.get(1), (String) sa_.get(2), (Throwable) sa_.get(3));
                result = null;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (function != null ? function : (delegate != null ? delegate : super.hashCode())).hashCode();
    }
}
