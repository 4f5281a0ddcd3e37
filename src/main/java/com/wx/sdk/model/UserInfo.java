/*
 * Holds one user's login and session record as public mutable fields, with bean-style getters and
 * setters, and copies part of it into a UserEntity. A field can be read directly or through its
 * accessor; both reach the same storage, with no validation or copying in between.
 */
package com.wx.sdk.model;

public class UserInfo {

    public String uid; //用户ID

    public String account;  //账户名

    public String istemp;  //临时账号标识

    public String sessionid;

    public String sessiontime;

    /**
     * The field name starts with an uppercase letter, so its accessors are getLastLoginTime and
     * setLastLoginTime while the field itself is LastLoginTime; a rename must also update toString
     * and getUserEntity.
     */
    public String LastLoginTime; //上次游戏登陆时间

    public String password;

    public int id;

    public boolean remind;

    public boolean ismobile;

    public String idcard;  //身份证

    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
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

    public boolean isIsmobile() {
        return ismobile;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public void setLastLoginTime(String LastLoginTime) {
        this.LastLoginTime = LastLoginTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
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

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order; a null String field prints as 'null'
        // between the quotes.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", istemp='" + istemp + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", sessiontime='" + sessiontime + '\'' +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", password='" + password + '\'' +
                ", id=" + id +
                ", remind=" + remind +
                ", ismobile=" + ismobile +
                ", idcard='" + idcard + '\'' +
                '}';
    }

    /**
     * Builds a new UserEntity from seven of the String fields: account, uid, istemp,
     * LastLoginTime, password, sessionid and sessiontime. id, remind, ismobile and idcard are not
     * copied, so code that needs them must read them from this object. The entity receives the
     * same String references.
     */
    public UserEntity getUserEntity() {
        UserEntity userinfo = new UserEntity();

        userinfo.setAccount(this.getAccount());
        userinfo.setUid(this.getUid());
        userinfo.setIstemp(this.getIstemp());
        userinfo.setLastLoginTime(this.getLastLoginTime());
        userinfo.setPassword(this.getPassword());
        userinfo.setSessionid(this.getSessionid());
        userinfo.setSessiontime(this.getSessiontime());

        return userinfo;
    }
}
