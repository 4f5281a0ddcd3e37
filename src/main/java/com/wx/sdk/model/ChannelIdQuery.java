package com.wx.sdk.model;

/**
 * Infant-protection answer: status, play time left in seconds and the server message.
 */
public class ChannelIdQuery {
    public boolean status;
    /**
     * ltime is in seconds, e.g. 3600 means one hour of play left.
     */
    public int ltime;
    public String msg;

    public int getLtime() {
        return ltime;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }
}
