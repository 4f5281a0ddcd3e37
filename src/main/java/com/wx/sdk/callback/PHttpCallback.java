package com.wx.sdk.callback;

import com.wx.sdk.model.HttpStatus;
import okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HTTP callback contract; mType holds the type argument of the concrete subclass, which
 * HttpClient hands to Gson to parse the response's data.
 */
public abstract class PHttpCallback<T> {
    public Type mType;

    /**
     * mType stays null for a raw subclass. A subclass two levels down reads its direct parent's
     * argument instead.
     */
    public PHttpCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // Takes the first type argument, e.g. new PHttpCallback<UserInfo>(){} gives UserInfo.
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
    }

    public abstract void onSuccess(T t);

    public void onRequestBefore() {
    }

    public void onComplete() {
    }

    public void onFailure(HttpStatus status) {
    }

    public void onError(Request request, Exception e) {
    }
}
