/*
 * Wraps a single ack boolean, false until setAck(true) is called.
 */
package com.wx.sdk.model;

public class Status {

    public boolean ack;

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }
}
