/*
 * Carries one user record: account identifiers, credentials, a session id, two binding flags,
 * channel identifiers and an optional nested Infant object. Every field is public and mirrored by
 * a getter and setter that read or write it unchanged, so callers using either route see the same
 * value. No validation or defaulting happens here.
 */
package com.wx.sdk.model;

public class CreateUser {

    public String uid;
    public String username;
    public String idcard;
    public String password;
    public String sessionid;
    /**
     * Both binding flags are primitive booleans, so an instance that never receives them reports
     * false from isBind_open and isBind_open_force.
     */
    public boolean bind_open;
    public boolean bind_open_force;
    public String channelUid;
    public String channelUserName;
    public String channelid;
    public String channelname;
    /**
     * Held by reference, not copied, so a caller that mutates the Infant returned by getInfant
     * changes the one this object holds. It stays null when never set.
     */
    public Infant infant;

    public String getChannelUid() {
        return channelUid;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getIdcard() {
        return idcard;
    }

    public Infant getInfant() {
        return infant;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isBind_open() {
        return bind_open;
    }

    public boolean isBind_open_force() {
        return bind_open_force;
    }

    public void setBind_open(boolean bind_open) {
        this.bind_open = bind_open;
    }

    public void setBind_open_force(boolean bind_open_force) {
        this.bind_open_force = bind_open_force;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds a one-line summary of ten fields but leaves out idcard and infant. A null string
     * shows as the text null inside the quotes, for example uid='null'.
     */
    @Override
    public String toString() {
        return "CreateUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", bind_open=" + bind_open +
                ", bind_open_force=" + bind_open_force +
                ", channelUid='" + channelUid + '\'' +
                ", channelUserName='" + channelUserName + '\'' +
                ", channelid='" + channelid + '\'' +
                ", channelname='" + channelname + '\'' +
                '}';
    }
}
