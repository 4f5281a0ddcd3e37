/*
 * Button action for the dialog shown after a request error: it re-runs the channel ID query with
 * the callback's activity and listener.
 */
package com.wx.platform.channel;

import com.wx.sdk.utils.PAlertManager;

public class RetryOnErrorClick implements PAlertManager.onClickListener {
    private final ChannelIdQueryCallBack callBack;

    public RetryOnErrorClick(ChannelIdQueryCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick() {
        callBack.helper.getChannelIdQuery(callBack.activity, callBack.listener);
    }
}
