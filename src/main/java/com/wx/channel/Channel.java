/*
 * Implements IChannel by passing every call straight to the Platform singleton with the same
 * arguments, so all channel state lives in Platform. The constructor installs Platform's activity
 * lifecycle listener, and this always happens before init, because an instance must exist before
 * init can be called on it.
 */
package com.wx.channel;

import android.app.Activity;

import com.wx.platform.abs.IChannel;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

public class Channel extends IChannel {
    public Channel(){
        Platform.getInstance().setActivityListener();
    }
    @Override
    public void init(Activity context, WXSetting wxSetting) {
        Platform.getInstance().init(context,wxSetting);
    }

    @Override
    public void login(Activity context) {
        Platform.getInstance().login(context);
    }

    @Override
    public void switchAccount(Activity context) {
        Platform.getInstance().switchAccount(context);
    }

    @Override
    public void logout(Activity context) {
        Platform.getInstance().logout(context);
    }

    @Override
    public void pay(Activity context, WXPayInfo payInfo) {
        Platform.getInstance().pay(context,payInfo);
    }

    @Override
    public void exit(Activity context) {
        Platform.getInstance().exit(context);
    }

    @Override
    public void submitRoleData(Activity context, SubmitData submitData) {
        Platform.getInstance().submitRoleData(context,submitData);
    }

}
