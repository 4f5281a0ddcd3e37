/*
 * Manages two floating buttons, floatBuoy and cashBuoy, through one shared instance. Each is
 * created on demand with its image and click callback, and the two are added to, removed from, or
 * released from the window together.
 */
package com.wx.onekey;

import android.content.Context;

import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.custom.Buoy;

public class BuoyManager {

    public static BuoyManager instance;

    public static BuoyManager getInstance() {

        if(null == instance) {
            synchronized (BuoyManager.class) {
                if(null == instance) {
                    instance = new BuoyManager();
                }
            }
        }
        return instance;
    }

    public Buoy floatBuoy = null;
    public Buoy cashBuoy = null;

    public void showBuoy(Context ctx) {

        if (floatBuoy != null) {
            floatBuoy.setConText(ctx);
            floatBuoy.show();

        }
    }

    public Buoy showWithCallback(Context context, FloastCallBack callBack) {
        // A buoy that exists but is no longer attached is replaced by a new one built with this
        // context and callback.
        if(floatBuoy != null && floatBuoy.isAttached()) {
            return floatBuoy;
        }

        floatBuoy = new Buoy(context);
        floatBuoy.setImageByName("p_buoy_btn").setCallback(callBack).show();
        return floatBuoy;
    }

    /**
     * References are kept after removal, so show can add the same buoys back.
     */
    public void hide() {
        if(floatBuoy != null) {
            floatBuoy.removeFromWindow();
        }
        if(cashBuoy != null) {
            cashBuoy.removeFromWindow();
        }
    }

    public Buoy showWithAckCallback(Context context, FloastCallBack callBack) {
        // An existing cash buoy is reused even if it is detached, and the new callback is then
        // ignored.
        if(cashBuoy != null) {
            return cashBuoy;
        }

        cashBuoy = new Buoy(context);
        cashBuoy.setImageByName("p_cash_btn").setCallback(callBack).show();
        return cashBuoy;
    }

    public void release() {
        if(floatBuoy != null){
            floatBuoy.release();
        }
        if(cashBuoy != null){
            cashBuoy.release();
        }
    }

    public Buoy showIconWithCallback(Context context, FloastCallBack callBack) {
        // Unlike showWithCallback, any existing float buoy is returned, attached or not, and the
        // given callback is not applied to it.
        if(floatBuoy != null) {
            return floatBuoy;
        }

        floatBuoy = new Buoy(context);
        floatBuoy.setImageByName("p_buoy_btn").setCallback(callBack).show();
        return floatBuoy;    }

    public void show() {
        if(floatBuoy != null){
            floatBuoy.addToWindow();
        }
        if(cashBuoy != null){
            cashBuoy.addToWindow();
        }
    }
}
