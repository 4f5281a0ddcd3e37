/*
 * Wraps a string map of configuration with typed getters that turn missing keys into defaults
 * instead of null. The map constructor copies the entries, so later changes to the source map do
 * not show here. putString edits only this copy.
 */
package com.selrito.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WXSetting {
    public static final String TAG = "wx_WXSetting";
    /**
     * Holds the entries; a null map at construction leaves it empty.
     */
    private Map<String, String> configs = new HashMap<>();
    /**
     * Key names that callers pass to getString, getInt and getBoolean; each must match the key
     * exactly as written in the loaded config.
     */
    public static final String IS_LOW_VERSION = "low";
    public static final String PUBLIC = "PUBLIC";
    public static final String BUGLY_APPID = "wxbugly_appid";
    public static final String ADDRESS = "address";
    public static final String COLOR = "color";
    public static final String CLOUD_GAMING = "cloud_gaming";
    public static final String TIME = "time";
    public static final String SITE = "site";
    public static final String KEY = "key";
    public static final String PLAY800_SITE = "play800_site";
    public static final String PLAY800_KEY = "play800_key";
    public static final String PLAY800_AID = "play800_aid";
    public static final String HIDE_NAVBAR = "hide_navbar";
    public static final String BASE_GAME_URL = "base_game_url";
    public static final String GAME_URL = "game_url";
    public static final String CONTINUE_INFANT = "continue_infant";
    public static final String CHANNEL_ID = "channel";
    public static final String CHANNEL_NAME = "platform";
    public static final String PERMISSIONS = "permissions";
    public static final String DEAL_USER = "deal_user";
    public static final String DEAL_PRIVATE = "deal_private";
    public static final String PERMISSIONS_DIALOG = "permissions_dialog";
    public static final String FULL_SCREEN = "full_screen";
    public static final String CAPTCHA_STATUS = "captcha_status";

    public WXSetting() {
        toPrintln();
    }

    public WXSetting(Map<String, String> map) {
        if (map != null) {
            configs.putAll(map);
        }
    }

    /**
     * 初始化是否成功
     *
     * @return true or false
     */
    public boolean isSuccessful() {
        // True as soon as any entry exists, whatever its value.
        return configs.size() > 0;
    }

    /**
     * 根据某键设置一相应的值
     *
     * @param key   键
     * @param value 值
     * @return WXSetting
     */
    public WXSetting putString(String key, String value) {
        configs.put(key, value);
        return this;
    }

    /**
     * 是否包含此键
     *
     * @param key 键
     * @return true or false
     */
    public boolean containsKey(String key) {
        return configs.containsKey(key);
    }

    /**
     * 获取keys所有值
     *
     * @param key 键
     * @return 相应的值
     */
    public String getString(String key) {
        // A missing key gives an empty string, but a key stored with a null value through
        // putString returns null.
        if (containsKey(key)) {
            return configs.get(key);
        } else {
            return "";
        }
    }

    /**
     * 获取keys所有值
     *
     * @param key 键
     * @return 相应的值
     */
    public int getInt(String key) {
        String temp = getString(key);
        // An empty or missing value gives 0 and 12 gives 12. A non-numeric value such as 12a
        // throws NumberFormatException.
        return TextUtils.isEmpty(temp) ? 0 : Integer.parseInt(temp);
    }

    /**
     * 获取keys所有值
     *
     * @param key 键
     * @return 相应的值
     */
    public boolean getBoolean(String key) {
        String temp = getString(key);
        // Only true, in any letter case, gives true; a missing or empty value, or any other text,
        // gives false.
        return !TextUtils.isEmpty(temp) && Boolean.parseBoolean(temp);
    }

    /**
     * 输出所有数据
     */
    public void toPrintln() {
        if (configs.size() < 0) {
            Log.e(TAG, "wxSetting value = null");
            return;
        }
        // Each entry, value included, is written at error level.
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            Log.e(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }
}
