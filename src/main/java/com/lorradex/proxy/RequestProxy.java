/*
 * Bridges HttpRequest across a Function boundary. On an instance built around a Function, each
 * interface method packs a method code and its arguments into a SparseArray and applies the
 * Function. On an instance built around a real HttpRequest, apply unpacks the same codes, 1 to 19,
 * and calls it, so both sides must agree on every code and argument slot. Interface-typed values
 * crossing the boundary switch proxy form: readers become StreamProxy, callbacks CallbackProxy and
 * responses ResponseProxy, wrapped around a real object when sent and around a Function when
 * received.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 900, 113}
)
public class RequestProxy implements HttpRequest, Function {

    // Each constructor sets one of these fields and leaves the other null. The interface methods
    // use function and apply uses delegate.
    public volatile HttpRequest delegate;
    public volatile Function function;

    public RequestProxy(HttpRequest delegate) {
        this.delegate = delegate;
    }

    public RequestProxy(Function function) {
        this.function = function;
    }

    @Override
    public HttpResponse execute() {
        SparseArray sa = new SparseArray();
        sa.put(0, 11);
        Object resp = function.apply(sa);
        // Code 11 runs the request. The far side answers with a delegate-wrapped ResponseProxy,
        // which is a Function, so it is wrapped again as a Function-backed response, and null
        // stays null.
        return (HttpResponse) (resp != null ? new ResponseProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) resp) : resp);
    }

    @Override
    public boolean equals(Object obj) {
        // The argument's own equals decides the result against the wrapped target, so a proxy
        // equals its target whenever that target's equals accepts itself. A proxy with neither
        // field set falls back to identity.
        if (obj == null) {
            return false;
        } else if (function == null && delegate == null) {
            return super.equals(obj);
        } else
            return obj.equals(function != null ? function : delegate);
    }

    @Override
    public HttpRequest setCode(int code) {
        SparseArray sa = new SparseArray();
        sa.put(0, 1);
        sa.put(1, (code));
        function.apply(sa);
        // The far side's return value is discarded and this proxy is returned, so chained builder
        // calls keep going through the same Function.
        return this;
    }

    @Override
    public HttpRequest setReader(StreamReader reader) {
        SparseArray sa = new SparseArray();
        sa.put(0, 10);
        // The reader is sent as a StreamProxy around it, so the far side can call read back
        // through that proxy's apply with code 1.
        sa.put(1, (reader != null ? new StreamProxy(reader) : reader));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest setUrl(String url) {
        SparseArray sa = new SparseArray();
        sa.put(0, 2);
        sa.put(1, (url));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest setHeader(String key, String value) {
        SparseArray sa = new SparseArray();
        sa.put(0, 3);
        sa.put(1, (key));
        sa.put(2, (value));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest putFile(String key, String filename, byte[] bytes) {
        SparseArray sa = new SparseArray();
        sa.put(0, 8);
        sa.put(1, (key));
        sa.put(2, (filename));
        sa.put(3, (bytes));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest putData(String key, byte[] bytes) {
        SparseArray sa = new SparseArray();
        sa.put(0, 9);
        sa.put(1, (key));
        sa.put(2, (bytes));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest setParams(Map params) {
        SparseArray sa = new SparseArray();
        sa.put(0, 15);
        sa.put(1, (params));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest setJson(JSONObject json) {
        SparseArray sa = new SparseArray();
        sa.put(0, 17);
        sa.put(1, (json));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest setBytes(byte[] bytes) {
        SparseArray sa = new SparseArray();
        sa.put(0, 5);
        sa.put(1, (bytes));
        function.apply(sa);
        return this;
    }

    @Override
    public void setCallback(Callback2 callback) {
        SparseArray sa = new SparseArray();
        sa.put(0, 12);
        // The callback travels as a CallbackProxy around it; the far side's apply case 12 rewraps
        // it so its onSuccess and onError messages come back to this wrapper.
        sa.put(1, (callback != null ? new CallbackProxy(callback) : callback));
        function.apply(sa);
    }

    @Override
    public HttpRequest addHeader(String key, String value) {
        SparseArray sa = new SparseArray();
        sa.put(0, 18);
        sa.put(1, (key));
        sa.put(2, (value));
        function.apply(sa);
        return this;
    }

    @Override
    public Map getHeaders() {
        SparseArray sa = new SparseArray();
        sa.put(0, 16);
        // Returns what the far side's getHeaders produced, cast without wrapping, so a null result
        // stays null.
        return (Map) function.apply(sa);
    }

    @Override
    public HttpRequest removeHeader(String key) {
        SparseArray sa = new SparseArray();
        sa.put(0, 4);
        sa.put(1, (key));
        function.apply(sa);
        return this;
    }

    @Override
    public HttpRequest addParam(String key, String value) {
        SparseArray sa = new SparseArray();
        sa.put(0, 6);
        sa.put(1, (key));
        sa.put(2, (value));
        function.apply(sa);
        return this;
    }

    @Override
    public void cancel() {
        SparseArray sa = new SparseArray();
        sa.put(0, 13);
        function.apply(sa);
    }

    @Override
    public HttpRequest addCookie(String key, String value) {
        SparseArray sa = new SparseArray();
        sa.put(0, 7);
        sa.put(1, (key));
        sa.put(2, (value));
        function.apply(sa);
        return this;
    }

    @Override
    public byte[] getBody() {
        SparseArray sa = new SparseArray();
        sa.put(0, 14);
        return (byte[]) function.apply(sa);
    }

    @Override
    public HttpRequest flush() {
        SparseArray sa = new SparseArray();
        sa.put(0, 19);
        function.apply(sa);
        return this;
    }

    // Slot 0 of the array holds the method code, the following slots hold its arguments
    @Override
    public Object apply(Object sa) {
        SparseArray sa_ = (SparseArray) sa;
        // Slot 0 is unboxed, so an array whose slot 0 holds no Integer throws here before any case
        // runs.
        int method = (int) sa_.get(0);
        Object result = null;
        switch (method) {
            case 0x1:
                // Builder cases return the delegate's own return value unwrapped, and the encoding
                // side ignores it and returns itself.
                result = (delegate.setCode((int) sa_.get(1)));
                break;
            case 0x2:
                result = (delegate.setUrl((String) sa_.get(1)));
                break;
            case 0x3:
                result = (delegate.setHeader((String) sa_.get(1), (String) sa_.get(2)));
                break;
            case 0x4:
                result = (delegate.removeHeader((String) sa_.get(1)));
                break;
            case 0x5:
                result = (delegate.setBytes((byte[]) sa_.get(1)));
                break;
            case 0x6:
                result = (delegate.addParam((String) sa_.get(1), (String) sa_.get(2)));
                break;
            case 0x7:
                result = (delegate.addCookie((String) sa_.get(1), (String) sa_.get(2)));
                break;
            case 0x8:
                result = (delegate.putFile((String) sa_.get(1), (String) sa_.get(2), (byte[]) sa_.get(3)));
                break;
            case 0x9:
                result = (delegate.putData((String) sa_.get(1), (byte[]) sa_.get(2)));
                break;
            case 0xa:
                Object reader = sa_.get(1);
                // The received reader is a Function, so it becomes a StreamProxy that forwards
                // read calls back across the boundary.
                Object wrappedReader = (reader != null ? new StreamProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) reader) : reader);
                result = (delegate.setReader((StreamReader) wrappedReader));
                break;
            case 0xb:
                result = (delegate.execute());
                // The real response is wrapped so the caller receives a Function, which execute
                // then rewraps.
                result = (result != null ? new ResponseProxy((HttpResponse) result) : result);
                break;
            case 0xc:
                Object callback = sa_.get(1);
                // This Function-backed CallbackProxy encodes the delegate's notifications and
                // sends them back to the caller's CallbackProxy.
                Object wrappedCallback = (callback != null ? new CallbackProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) callback) : callback);
                delegate.setCallback((Callback2) wrappedCallback);
                result = null;
                break;
            case 0xd:
                delegate.cancel();
                result = null;
                break;
            case 0xe:
                result = (delegate.getBody());
                break;
            case 0xf:
                result = (delegate.setParams((Map) sa_.get(1)));
                break;
            case 0x10:
                result = (delegate.getHeaders());
                break;
            case 0x11:
                result = (delegate.setJson((org.json.JSONObject) sa_.get(1)));
                break;
            case 0x12:
                result = (delegate.addHeader((String) sa_.get(1), (String) sa_.get(2)));
                break;
            case 0x13:
                result = (delegate.flush());
                break;
            // Unknown codes return null instead of throwing, so a code the two sides disagree on
            // shows up as a null result.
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
