/*
 * Holds a user's account, uid, istemp marker, session id and time, last login time, password and
 * an int id, with pass-through accessors. ServerData.getUserEntity fills every field except id,
 * which then stays at 0.
 */
package com.wx.sdk.model;

public class UserEntity {

    public String uid;
    public String account;
    /**
     * istemp is kept as a string rather than a boolean, and nothing here converts it.
     */
    public String istemp;
    public String sessionid;
    public String sessiontime;
    /**
     * The field name is capitalized while the setter's parameter is not, which lets
     * setLastLoginTime assign it without this.
     */
    public String LastLoginTime;
    public String password;
    public int id;

    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public String getIstemp() {
        return istemp;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Values print without quotes, so a null account and a stored string null look the same.
     */
    @Override
    public String toString() {
        return "UserEntity [uid=" + uid + ", account=" + account
                + ", istemp=" + istemp + ", sessionid=" + sessionid
                + ", sessiontime=" + sessiontime + ", LastLoginTime="
                + LastLoginTime + ", password=" + password + ", id=" + id + "]";
    }
}
