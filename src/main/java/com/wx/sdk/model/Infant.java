/*
 * Groups three strings (msg, nmsg and notice) with two ints (ltime and ntime), each with accessors
 * that read and write it unchanged. On a fresh instance the ints read 0 and the strings null until
 * set.
 */
package com.wx.sdk.model;

public class Infant {

    public String msg;
    public String nmsg;
    public String notice;
    public int ltime;
    public int ntime;

    public int getLtime() {
        return ltime;
    }

    public String getMsg() {
        return msg;
    }

    public String getNmsg() {
        return nmsg;
    }

    public String getNotice() {
        return notice;
    }

    public int getNtime() {
        return ntime;
    }

    public void setLtime(int ltime) {
        this.ltime = ltime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNmsg(String nmsg) {
        this.nmsg = nmsg;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNtime(int ntime) {
        this.ntime = ntime;
    }
}
