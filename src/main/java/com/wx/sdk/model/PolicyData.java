/*
 * Holds two strings, privacy and user, with pass-through accessors and a toString that prints each
 * in single quotes, null included.
 */
package com.wx.sdk.model;

public class PolicyData {

    public String privacy;
    public String user;

    public String getPrivacy() {
        return privacy;
    }

    public String getUser() {
        return user;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "PolicyData{" +
                "privacy='" + privacy + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
