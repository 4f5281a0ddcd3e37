/*
 * Holds account data for one user (credentials, session fields, an id card string, flags and an
 * optional Infant) and converts itself into two other model objects. getUserEntity copies seven
 * string fields into a new UserEntity. getUserInfo copies those seven plus ismobile and idcard
 * into a new UserInfo. Each call builds a fresh object from the values held at that moment, so
 * later changes to this instance do not reach objects already returned.
 */
package com.wx.sdk.model;

public class ServerData {

    public String uid;
    public String account;
    public String password;
    public String sessionid;
    public String idcard;
    public int id;
    public boolean remind;
    public Infant infant;

    public String sessiontime;
    /**
     * LastLoginTime starts with a capital letter, unlike the other fields. Its accessors are still
     * getLastLoginTime and setLastLoginTime, and the setter assigns it without this because the
     * parameter name differs in case.
     */
    public String LastLoginTime;
    public String istemp;
    public boolean ismobile;

    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public Infant getInfant() {
        return infant;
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

    /**
     * id, remind, ismobile, idcard and infant are not copied, so the returned UserEntity keeps its
     * id at the default 0 whatever this object holds.
     */
    public UserEntity getUserEntity() {
        UserEntity entity = new UserEntity();
        entity.setAccount(this.getAccount());
        entity.setUid(this.getUid());
        entity.setIstemp(this.getIstemp());
        entity.setLastLoginTime(this.getLastLoginTime());
        entity.setPassword(this.getPassword());
        entity.setSessionid(this.getSessionid());
        entity.setSessiontime(this.getSessiontime());
        return entity;
    }

    /**
     * Copies the same seven strings as getUserEntity plus ismobile and idcard; id, remind and
     * infant are not carried over.
     */
    public UserInfo getUserInfo() {
        UserInfo entity = new UserInfo();
        entity.setAccount(this.getAccount());
        entity.setUid(this.getUid());
        entity.setIstemp(this.getIstemp());
        entity.setLastLoginTime(this.getLastLoginTime());
        entity.setPassword(this.getPassword());
        entity.setSessionid(this.getSessionid());
        entity.setSessiontime(this.getSessiontime());
        entity.setIsmobile(this.isIsmobile());
        entity.setIdcard(this.getIdcard());
        return entity;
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

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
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

    /**
     * Adds infant by string concatenation, which prints null or the Infant's toString. Infant
     * declares none, so the result is the default class name and hash form.
     */
    @Override
    public String toString() {
        return "ServerData{" +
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
                ", infant=" + infant +
                '}';
    }
}
