/*
 * Handles the channel ID query result for WXAntiadditionHelper. A usable response is stored on the
 * helper; when its status is true and ltime is positive, the listener is notified and the helper's
 * countdown starts, otherwise the response message is shown in a dialog that closes the activity.
 * A null response, error or failure shows a network-error dialog whose button re-sends the query
 * with the same helper, listener and activity.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.HttpStatus;
import okhttp3.Request;

public class ChannelIdQueryCallBack extends PCallBack<ChannelIdQuery> {
    /**
     * Fields are public so the Retry click listeners can re-issue the query with the same
     * arguments.
     */
    public final WXAntiadditionHelper helper;
    public final ChannelIdQueryListener listener;
    public final Activity activity;

    public ChannelIdQueryCallBack(WXAntiadditionHelper helper, ChannelIdQueryListener listener, Activity activity) {
        this.helper = helper;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChannelIdQuery response) {
        if (response != null) {
            // Stored before the checks so startTimer and onFinish can later read ltime and msg
            // from the helper.
            helper.mChannelIdQuery = response;
            if (helper.mChannelIdQuery.isStatus()) {
                // An ltime of 0 or less means no play time is left, so the message dialog is shown
                // instead.
                if (helper.mChannelIdQuery.getLtime() > 0) {
                    if (listener != null) {
                        // A null listener only skips this notification; the timer still starts.
                        listener.onCanLoginCallback();
                    }
                    helper.startTimer();
                } else {
                    helper.showMessageUi(activity, response.getMsg());
                }
            } else {
                helper.showMessageUi(activity, response.getMsg());
            }
        } else {
            helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new RetryOnNullClick(ChannelIdQueryCallBack.this));
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new RetryOnErrorClick(ChannelIdQueryCallBack.this));
    }

    @Override
    public void onFailure(HttpStatus httpStatus) {
        helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new RetryOnFailureClick(ChannelIdQueryCallBack.this));
    }
}
