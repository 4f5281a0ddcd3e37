package com.wx.sdk.model;

/**
 * Update check answer; status 1 means an update is available.
 */
public class DownLoadAPK {
    public int status;
    public String download_url;
    /**
     * is_force is a string, not a boolean, while status is an int.
     */
    public String is_force;
    public String version_name;
}
