/*
 * Reads key/value settings from the wxsdk.ini asset and returns them wrapped in a WXSetting.
 * loadSettings first calls readProperties and gives permissions a default. It then tests a chain
 * of ad-platform branches in a fixed order. Only the first branch whose conditions hold runs, and
 * it may replace play800_aid with a value from one plugin's getChannelAid. The single shared
 * instance is created lazily by getInstance.
 */
package com.wx.p.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wx.plugin.action.ChannelPlugin;
import com.wx.plugin.action.GdtPlugin;
import com.wx.plugin.action.KuaishouPlugin;
import com.wx.plugin.action.TouTiaoPlugin;
import com.wx.platform.model.WXSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ConfigLoader {

    /**
     * Filled by getInstance under a class lock. The null check runs both before and after locking,
     * so threads racing on the first call still build only one object.
     */
    public static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the setting map in place: it reads the ini, adds defaults, may swap the aid, and then
     * wraps the same map in a WXSetting.
     */
    public WXSetting loadSettings(Context activity) {
        Map<String, String> wxsdk = null;

        String fileName = "wxsdk.ini";

        wxsdk = readProperties(activity, fileName);

        // A missing permissions entry becomes "0", so later readers of the setting always find the
        // key.
        if (!wxsdk.containsKey("permissions")) {
            wxsdk.put("permissions", "0");
        }

        // The branches are tried in order, and each needs play800_aid plus two platform keys that
        // are non-empty and not "0". If both toutiao and gdt keys are set, for example, only
        // TouTiaoPlugin is asked. Without play800_aid no branch runs at all.
        if (wxsdk.containsKey("play800_aid") &&
                wxsdk.containsKey("toutiao_appName") &&
                !TextUtils.isEmpty(wxsdk.get("toutiao_appName")) &&
                !"0".equals(wxsdk.get("toutiao_appName")) &&
                wxsdk.containsKey("toutiao_appId") &&
                !TextUtils.isEmpty(wxsdk.get("toutiao_appId")) &&
                !"0".equals(wxsdk.get("toutiao_appId"))) {
            /**
             * 如果toutiao_appName不为空，使用app推广方式获取channel_aid字段。否则使用wxsdk.ini中配置的play800_aid
             */
            String channel_aid = TouTiaoPlugin.getInstance().getChannelAid(activity);
            Log.i("wx_WXProperties", "获取TOUTIAO channelAid: " + channel_aid);
            // An empty plugin result leaves play800_aid as read from the ini, so the ini value
            // acts as the fallback.
            if (!TextUtils.isEmpty(channel_aid)) {
                Log.i("wx_WXProperties", "置换TOUTIAO channelAid: " + channel_aid);
                wxsdk.put("play800_aid", channel_aid);
            }
        } else if (wxsdk.containsKey("play800_aid") &&
                wxsdk.containsKey("gdt_userId") &&
                !TextUtils.isEmpty(wxsdk.get("gdt_userId")) &&
                !"0".equals(wxsdk.get("gdt_userId")) &&
                wxsdk.containsKey("gdt_appSecretKey") &&
                !TextUtils.isEmpty(wxsdk.get("gdt_appSecretKey")) &&
                !"0".equals(wxsdk.get("gdt_appSecretKey"))) {
            /**
             * 如果gdt_userId不为空，使用app推广方式获取channel_aid字段。否则使用wxsdk.ini中配置的play800_aid
             */
            String channel_aid = GdtPlugin.getInstance().getChannelAid(activity);
            Log.i("wx_WXProperties", "获取gdt channelAid: " + channel_aid);
            if (!TextUtils.isEmpty(channel_aid)) {
                Log.i("wx_WXProperties", "置换gdt channelAid: " + channel_aid);
                wxsdk.put("play800_aid", channel_aid);
            }
        } else if (wxsdk.containsKey("play800_aid") &&
                wxsdk.containsKey("kuaishou_appId") &&
                !TextUtils.isEmpty(wxsdk.get("kuaishou_appId")) &&
                !"0".equals(wxsdk.get("kuaishou_appId")) &&
                wxsdk.containsKey("kuaishou_appName") &&
                !TextUtils.isEmpty(wxsdk.get("kuaishou_appName")) &&
                !"0".equals(wxsdk.get("kuaishou_appName"))) {
            /**
             * 如果kuaishou_appId不为空，使用app推广方式获取channel_aid字段。否则使用wxsdk.ini中配置的play800_aid
             */
            String channel_aid = KuaishouPlugin.getInstance().getChannelAid(activity);
            Log.i("wx_WXProperties", "获取kuaishou channelAid: " + channel_aid);
            if (!TextUtils.isEmpty(channel_aid)) {
                Log.i("wx_WXProperties", "置换kuaishou channelAid: " + channel_aid);
                wxsdk.put("play800_aid", channel_aid);
            }
        } else if (wxsdk.containsKey("play800_aid") &&
                !wxsdk.containsKey("no_privacy_info") &&
                wxsdk.containsKey("baidu_appId") &&
                !TextUtils.isEmpty(wxsdk.get("baidu_appId")) &&
                !"0".equals(wxsdk.get("baidu_appId")) &&
                wxsdk.containsKey("baidu_appSecret") &&
                !TextUtils.isEmpty(wxsdk.get("baidu_appSecret")) &&
                !"0".equals(wxsdk.get("baidu_appSecret"))) {
            //如果baidu推广没有隐私信息，则在配置中添加该参数
            wxsdk.put("no_privacy_info", "1");
            // Reached when the Baidu id and secret are both set and no_privacy_info was absent. No
            // plugin is queried; the flag has just been set to "1". An ini that already carries
            // no_privacy_info fails this test and falls through to the generic play800_aid branch
            // below.
            Log.i("wx_WXProperties", "no privacy info...");
        } else if (wxsdk.containsKey("play800_aid")) {
            /**
             * 判断channel_aid_status状态
             */
            if (wxsdk.containsKey("channel_aid_status") &&
                    "0".equals(wxsdk.get("channel_aid_status"))) {
                /**
                 * channel_aid_status等于0，不需要获取channel_aid
                 */
                Log.i("wx_WXProperties", "channel_aid_status为0");
            } else if (wxsdk.containsKey("channel_aid_status") &&
                    "1".equals(wxsdk.get("channel_aid_status"))) {
                /**
                 * channel_aid_status为1，获取channel_aid的示例方式
                 */
                String channel_aid = ChannelPlugin.getInstance().getChannelAid(activity);
                // Reached only when channel_aid_status is exactly "1". A status of "0" was logged
                // and skipped just above, and any other status drops to the channel check.
                Log.i("wx_WXProperties", "获取 channelAid: " + channel_aid);
                if (!TextUtils.isEmpty(channel_aid)) {
                    Log.i("wx_WXProperties", "置换为 channelAid: " + channel_aid);
                    wxsdk.put("play800_aid", channel_aid);
                }
            } else if (wxsdk.containsKey("channel") &&
                    "135".equals(wxsdk.get("channel"))) {
                /**
                 * 需要获取参数的渠道id，如：渠道id为135时，获取channel_aid的方式
                 */
                String channel_aid = ChannelPlugin.getInstance().getChannelAid(activity);
                // Reached only when channel_aid_status is absent or neither "0" nor "1", and
                // channel equals "135". Any other channel keeps the ini play800_aid unchanged.
                Log.i("wx_WXProperties", "获取 channelAid: " + channel_aid);
                if (!TextUtils.isEmpty(channel_aid)) {
                    Log.i("wx_WXProperties", "置换为 channelAid: " + channel_aid);
                    wxsdk.put("play800_aid", channel_aid);
                }
            }
        }
        // The setting is built from the map as modified by the branches above.
        return new WXSetting(wxsdk);
    }

    /**
     * Opens the asset as UTF-8 text and parses it with java.util.Properties. It then copies every
     * name and value, trimmed, into a new HashMap. Any exception, such as a missing asset or a
     * malformed escape, makes it return null rather than an empty map.
     */
    public Map<String, String> readProperties(Context activity, String fileName) {
        Map<String, String> properties = null;
        InputStreamReader is = null;
        BufferedReader bufferedReader = null;
        try {
            is = new InputStreamReader(activity.getAssets().open(fileName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(is);
            Properties props = new Properties();
            props.load(bufferedReader);

            Iterator it = props.stringPropertyNames().iterator();
            properties = new HashMap<String, String>();
            while (it.hasNext()) {
                // Values are trimmed because Properties keeps trailing spaces after a value. If
                // two names trim to the same key, the first one met in the name set's unspecified
                // order is kept.
                String key = it.next().toString().trim();
                String val = props.getProperty(key).trim();
                if (!properties.containsKey(key)) {
                    properties.put(key, val);
                }
            }
        } catch (Exception e) {
            properties = null;
            e.printStackTrace();
        } finally {
            if (is != null && bufferedReader != null) {
                try {
                    is.close();
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
