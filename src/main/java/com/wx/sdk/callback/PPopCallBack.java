package com.wx.sdk.callback;

import com.wx.sdk.model.UserInfo;

/**
 * An account picked in the account popup.
 */
public interface PPopCallBack {
    /**
     * Receives the UserInfo of the account chosen in the popup.
     */
    void onClick(UserInfo userInfo);
}
