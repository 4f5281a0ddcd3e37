/*
 * Process-wide singleton that keeps no state of its own: both methods read or write the
 * post-ad-log disable flag held by the CAdSdk singleton, so whatever is set here is what CAdSdk
 * later reports.
 */
package com.wx.ad.core;

import com.wx.ad.channel.CAdSdk;

/*
 * 渠道广告控制器
 * */
public class WXAdSdk {
    private final String TAG = "wx_cWXAdSdk";
    private static WXAdSdk sInstance = null;

    private WXAdSdk() {
    }

    public static WXAdSdk getInstance(){
        // Double-checked lock: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if(sInstance ==null){
            synchronized (WXAdSdk.class){
                if(sInstance==null){
                    sInstance = new WXAdSdk();
                }
            }
        }
        return sInstance;
    }
    /*
    * 是否禁用
    * */
    public boolean isDisablePostAdLog(){
        return CAdSdk.getInstance().isDisablePostAdLog();
    }
    /*
    * 设置是否禁用
    * */
    public void setDisablePostAdLog(boolean disable){
        CAdSdk.getInstance().setDisablePostAdLog(disable);
    }
}
