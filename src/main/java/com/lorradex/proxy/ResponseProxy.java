/*
 * Bridges HttpResponse across a Function boundary with SparseArray messages whose slot 0 picks the
 * getter, codes 1 to 15. A Function-built instance encodes each getter call and casts the reply. A
 * delegate-built instance answers those messages in apply by calling the real response. Only the
 * body is rewrapped, as ResponseBodyProxy; every other value, including maps, files, JSON and
 * errors, crosses as it is.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import java.io.File;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

import com.lorradex.annotation.KeepConfig;

@KeepConfig(
        values = {0, 1, 900, 110}
)
public class ResponseProxy implements HttpResponse, Function {

    public volatile HttpResponse delegate;
    public volatile Function function;

    public ResponseProxy(HttpResponse delegate) {
        this.delegate = delegate;
    }

    public ResponseProxy(Function function) {
        this.function = function;
    }

    @Override
    public int getStatusCode() {
        SparseArray sa = new SparseArray();
        sa.put(0, 1);
        Object obj = function.apply(sa);
        // The null check avoids unboxing null: a null reply yields status 0, and an Integer 404
        // yields 404.
        return (int) ((obj != null) ? obj : 0);
    }

    @Override
    public Throwable getError() {
        SparseArray sa = new SparseArray();
        sa.put(0, 13);
        return (Throwable) function.apply(sa);
    }

    @Override
    public boolean equals(Object obj) {
        // The argument's equals is run against the wrapped target; the receiver's own fields only
        // pick which target is used.
        if (obj == null) {
            return false;
        } else if (function == null && delegate == null) {
            return super.equals(obj);
        } else
            return obj.equals(function != null ? function : delegate);
    }

    @Override
    public String getHeader(String key) {
        SparseArray sa = new SparseArray();
        sa.put(0, 4);
        sa.put(1, (key));
        return (String) function.apply(sa);
    }

    @Override
    public String getHeaderOrDefault(String key, String defVal) {
        SparseArray sa = new SparseArray();
        sa.put(0, 5);
        sa.put(1, (key));
        sa.put(2, (defVal));
        return (String) function.apply(sa);
    }

    @Override
    public File getFile() {
        SparseArray sa = new SparseArray();
        sa.put(0, 12);
        return (File) function.apply(sa);
    }

    @Override
    public String getContentType() {
        SparseArray sa = new SparseArray();
        sa.put(0, 10);
        return (String) function.apply(sa);
    }

    @Override
    public boolean isSuccessful() {
        SparseArray sa = new SparseArray();
        sa.put(0, 9);
        Object obj = function.apply(sa);
        // The same null guard for boolean: a missing reply reads as not successful.
        return (boolean) ((obj != null) ? obj : false);
    }

    @Override
    public Map getHeaders() {
        SparseArray sa = new SparseArray();
        sa.put(0, 3);
        return (Map) function.apply(sa);
    }

    @Override
    public String getUrl() {
        SparseArray sa = new SparseArray();
        sa.put(0, 2);
        return (String) function.apply(sa);
    }

    @Override
    public JSONObject getJson() {
        SparseArray sa = new SparseArray();
        sa.put(0, 7);
        return (JSONObject) function.apply(sa);
    }

    @Override
    public ResponseBody getBody() {
        SparseArray sa = new SparseArray();
        sa.put(0, 8);
        Object resp = function.apply(sa);
        // The far side sends its body as a delegate-wrapped ResponseBodyProxy, which is a
        // Function, so it is wrapped again as a Function-backed ResponseBodyProxy; null stays
        // null.
        return (ResponseBody) (resp != null ? new ResponseBodyProxy((java.util.function.Function<android.util.SparseArray, java.lang.Object>) resp) : resp);
    }

    @Override
    public String getReason() {
        SparseArray sa = new SparseArray();
        sa.put(0, 14);
        return (String) function.apply(sa);
    }

    // Slot 0 of the array holds the method code, the following slots hold its arguments
    @Override
    public Object apply(Object sa) {
        SparseArray sa_ = (SparseArray) sa;
        // Codes here must match the constants in the encoding getters, including 6, 11 and 15 for
        // getBytes, getContentLength and getText, which sit after apply.
        int method = (int) sa_.get(0);
        Object result = null;
        switch (method) {
            case 0x1:
                // Primitive results are boxed into result, and the encoding getters unbox them
                // with a fallback for null.
                result = (delegate.getStatusCode());
                break;
            case 0x2:
                result = (delegate.getUrl());
                break;
            case 0x3:
                result = (delegate.getHeaders());
                break;
            case 0x4:
                result = (delegate.getHeader((String) sa_.get(1)));
                break;
            case 0x5:
                result = (delegate.getHeaderOrDefault((String) sa_.get(1), (String) sa_.get(2)));
                break;
            case 0x6:
                result = (delegate.getBytes());
                break;
            case 0x7:
                result = (delegate.getJson());
                break;
            case 0x8:
                result = (delegate.getBody());
                // Only the body is wrapped, matching getBody on the encoding side.
                result = (result != null ? new ResponseBodyProxy((ResponseBody) result) : result);
                break;
            case 0x9:
                result = (delegate.isSuccessful());
                break;
            case 0xa:
                result = (delegate.getContentType());
                break;
            case 0xb:
                // Boxed as Long, which getContentLength casts back to long.
                result = (delegate.getContentLength());
                break;
            case 0xc:
                result = (delegate.getFile());
                break;
            case 0xd:
                result = (delegate.getError());
                break;
            case 0xe:
                result = (delegate.getReason());
                break;
            case 0xf:
                result = (delegate.getText());
                break;
            // Unknown codes return null, which the primitive getters turn into 0, false or 0L.
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the function if set, otherwise the delegate, otherwise the boxed identity hash.
        return (function != null ? function : (delegate != null ? delegate : super.hashCode())).hashCode();
    }

    @Override
    public byte[] getBytes() {
        SparseArray sa = new SparseArray();
        sa.put(0, 6);
        return (byte[]) function.apply(sa);
    }

    @Override
    public long getContentLength() {
        SparseArray sa = new SparseArray();
        sa.put(0, 11);
        Object obj = function.apply(sa);
        // The fallback must be 0L rather than 0 so that the cast to long unboxes a Long: a reply
        // of 2048L yields 2048, and null yields 0.
        return (long) ((obj != null) ? obj : 0L);
    }

    @Override
    public String getText() {
        SparseArray sa = new SparseArray();
        sa.put(0, 15);
        return (String) function.apply(sa);
    }
}
