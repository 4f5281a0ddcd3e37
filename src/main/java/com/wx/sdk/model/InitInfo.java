/*
 * Holds four string settings (aid, key, channelId and site); only getAid alters what it returns.
 */
package com.wx.sdk.model;

public class InitInfo {

    public String aid;
    public String key;
    public String channelId;
    public String site;

    public String getAid() {
        // Strips every uppercase A from the stored aid, so A1001 comes back as 1001 and A1A2 as
        // 12, while a lowercase a is kept. aid must be set first, because replace is called on it
        // directly.
        return aid.replace("A","");
    }

    public String getChannelId() {
        return channelId;
    }

    public String getKey() {
        return key;
    }

    public String getSite() {
        return site;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSite(String site) {
        this.site = site;
    }

}
