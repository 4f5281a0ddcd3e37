/*
 * Bridges Interceptor across a Function boundary using SparseArray messages: code 1 carries a
 * request and code 2 carries a response. A Function-built instance encodes each intercept call,
 * sends its argument as a delegate-wrapped proxy and rewraps the returned Function as a proxy of
 * the same type. A delegate-built instance undoes these wrappings in apply. Nulls pass through
 * unchanged at every step in both directions.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import java.util.function.Function;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 900, 611}
)
public class InterceptorProxy implements Interceptor, java.util.function.Function {

    public volatile Interceptor delegate;
    public volatile Function function;

    public InterceptorProxy(Interceptor delegate) {
        this.delegate = delegate;
    }

    public InterceptorProxy(Function function) {
        this.function = function;
    }

    @Override
    public HttpResponse intercept(HttpResponse response) {
        SparseArray sa = new SparseArray();
        sa.put(0, 2);
        sa.put(1, (response != null ? new ResponseProxy(response) : response));
        // The far side's apply answers with a delegate-wrapped proxy, which is a Function, so it
        // is wrapped again as a Function-backed ResponseProxy; a null answer yields a null
        // response.
        Object resp = function.apply(sa);
        return (HttpResponse) (resp != null ? new ResponseProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) resp) : resp);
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
    public HttpRequest intercept(HttpRequest request) {
        SparseArray sa = new SparseArray();
        sa.put(0, 1);
        sa.put(1, (request != null ? new RequestProxy(request) : request));
        Object resp = function.apply(sa);
        return (HttpRequest) (resp != null ? new RequestProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) resp) : resp);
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
                Object request = (val != null ? new RequestProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) val) : val);
                // The delegate sees the request as a Function-backed view. Its result is wrapped
                // with the delegate constructor so the calling intercept can rewrap it. For
                // example, an interceptor that returns its input sends back a proxy around that
                // same view.
                result = delegate.intercept((HttpRequest) request);
                result = (result != null ? new RequestProxy((HttpRequest) result) : result);
                break;
            case 0x2:
                Object val2 = sa_.get(1);
                Object response = (val2 != null ? new ResponseProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) val2) : val2);
                // Mirrors case 1 for responses, so both overloads keep the same wrap-on-send,
                // rewrap-on-receive order.
                result = delegate.intercept((HttpResponse) response);
                result = (result != null ? new ResponseProxy((HttpResponse) result) : result);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped target, function first. With neither field set, super.hashCode() is
        // boxed and hashed again, which gives the identity hash unchanged.
        return (function != null ? function : (delegate != null ? delegate : super.hashCode())).hashCode();
    }
}
