/*
 * Button action for the dialog shown after a failed HTTP status: it re-sends the channel ID query
 * with the stored activity and listener.
 */
package com.wx.platform.channel;

import com.wx.sdk.utils.PAlertManager;

public class RetryOnFailureClick implements PAlertManager.onClickListener {
    private final ChannelIdQueryCallBack callBack;

    public RetryOnFailureClick(ChannelIdQueryCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick() {
        callBack.helper.getChannelIdQuery(callBack.activity, callBack.listener);
    }
}
