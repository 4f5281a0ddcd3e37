/*
 * Builds a WXUser from login values and the global WXSetting. buildUserData turns the site, the
 * channel and the caller's map into a JSON string, which is stored as the user's data. createUser
 * returns null when the setting is not successful or the JSON comes out empty.
 */
package com.wx.p.helper;

import android.text.TextUtils;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UserFactory {
    public static WXUser createUser(String uid, String name, String token, String cid, String cname, Map<String, String> userDataMap) {
        WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
        if (mSetting.isSuccessful()) {
            String mCid = "";
            if (mSetting.containsKey("channel")) {
                mCid = mSetting.getString("channel");
            } else {
                // Used when the setting has no channel key.
                mCid = "116";
            }
            String mCname = "WX";
            if (!TextUtils.isEmpty(cname)) {
                mCname = cname;
            }
            // The JSON channel prefers the caller's cid, but setChannelId below always uses the
            // setting's value. For example, with cid "200" and setting channel "116", the JSON
            // holds "200" and the channel id is "116".
            String userData = buildUserData(userDataMap, TextUtils.isEmpty(cid) ? mCid : cid);
            if (!TextUtils.isEmpty(userData)) {
                WXUser mUser = new WXUser();
                mUser.setUid(uid);
                mUser.setName(name);
                mUser.setSessionId(token);
                mUser.setChannelId(mCid);
                mUser.setChannelName(mCname);
                mUser.setData(userData);
                return mUser;
            }
        }
        return null;
    }

    public static String buildUserData(Map<String, String> data, String channel) {
        JSONObject json = null;
        String result = "";
        try {
            //传递的userData
            json = new JSONObject();
            //网站id
            WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
            if (mSetting.isSuccessful()) {
                json.put("site", mSetting.getString("play800_site"));
                json.put("channel", channel);
            }
            //传入的data
            Iterator ite = data.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry) ite.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                json.put(key, value);
            }
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
