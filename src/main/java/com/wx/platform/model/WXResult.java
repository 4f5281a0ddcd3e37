/*
 * Pairs an int code in reslut, 0 by default, with a payload of type T that stays null until set.
 */
package com.wx.platform.model;

public class WXResult<T> {
    public int reslut;
    public T data;

    public T getData() {
        return data;
    }

    public int getReslut() {
        return reslut;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setReslut(int reslut) {
        this.reslut = reslut;
    }
}
