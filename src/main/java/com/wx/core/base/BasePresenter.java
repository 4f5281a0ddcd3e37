/*
 * Holds the callback of the screen it serves between attachView and detachView; getView returns
 * null once detached.
 */
package com.wx.core.base;

public abstract class BasePresenter<V extends BaseCallback> {
    public V view;

    public void attachView(V view){
        this.view=view;
    }

    public V getView(){
        return this.view;
    }

    public void detachView(){
        if(view!=null){
            this.view=null;
        }
    }
}
