package com.wx.sdk.model;

/**
 * Login switch; status 0 hands login to the channel.
 */
public class LoginSwitch {
    /**
     * An int defaulting to 0, so an unset status hands login to the channel.
     */
    public int status;

    public int getStatus() {
        return status;
    }
}
