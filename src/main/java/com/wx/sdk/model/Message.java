/*
 * Bundles a msg string, a bind value kept as a string rather than a boolean, and an Infant object.
 * The getters and setters pass values and the Infant reference through unchanged.
 */
package com.wx.sdk.model;

public class Message{
    public String msg;
    public Infant infant;
    public String bind;

    public String getBind() {
        return bind;
    }

    public Infant getInfant() {
        return infant;
    }

    public String getMsg() {
        return msg;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
