/*
 * Base for the channel SDK wrapper that reports ad attempts to the platform. postAdLog copies
 * zone, role and vip fields from the current SubmitData into an AdvData record, adds fixed channel
 * values, and posts it with the current activity. Reporting can be switched off per instance
 * through disablePostAdLog, and getNetworkId gives the same id for any input.
 */
package com.wx.ad.channel;

import android.text.TextUtils;
import android.util.Log;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;

public class CBaseAdSdk {
    private final String CHANNEL_INFO = "uc";

    protected boolean disablePostAdLog = false;

    public boolean isDisablePostAdLog() {
        return disablePostAdLog;
    }

    public void setDisablePostAdLog(boolean disablePostAdLog) {
        this.disablePostAdLog = disablePostAdLog;
    }

    /**
     * The argument is only logged; every input maps to 7, the same id CRewardVideoAd passes as
     * platformSourceId.
     */
    public int getNetworkId(int platformSourceId) {
        Log.i("wx_CBaseAdSdk", "getNetworkId ===> " + platformSourceId);
        // 返回的参数，不用改
        return 7;
    }

    /**
     * 增加submitdata 监控
     */
    public void postAdLog(boolean isSuccess, String linkTypeCode, String scene, int platformSourceId) {
        // When reporting is disabled, the method returns before reading SubmitData, so nothing is
        // built or posted.
        if (disablePostAdLog) {
            Log.i("wx_CBaseAdSdk", "disablePostAdLog is " + disablePostAdLog);
            return;
        }
        SubmitData submitData = WXControlCenter.getInstance().getSubmitData();
        // Role data is required; without it the record is dropped and only the log shows it.
        if (submitData == null) {
            Log.e("wx_CBaseAdSdk", "submitData is null");
            return;
        }
        AdvData advData = new AdvData();
        advData.setStatus(isSuccess ? 1 : 0);
        advData.setZoneId(submitData.getZoneId());
        advData.setRoleId(submitData.getRoleId());
        advData.setRoleName(submitData.getRoleName());
        advData.setRoleLevel(submitData.getRoleLevel());
        // 0插屏，1信息流，2激励视频
        advData.setLinkType("2");
        // 广告联盟的广告id，管理后台广告配置上的id linkCode
        advData.setLinkCode(linkTypeCode);
        advData.setChannelInfo(CHANNEL_INFO);
        advData.setVip(submitData.getVip());
        // A null or empty scene is recorded as "default".
        advData.setAdvPosition(TextUtils.isEmpty(scene) ? "default" : scene);
        advData.setUnitName("--");
        // 默认为3，广告联盟
        advData.setPlatformId(3);
        // 对应网络配置的id，外挂传的什么id，返回的getNetworkId什么id
        advData.setPlatformSourceId(platformSourceId);
        WXControlCenter.getInstance().postAdv(WXControlCenter.currentActivity, advData);
    }
}
