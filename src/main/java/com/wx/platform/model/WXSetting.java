/*
 * Stores string settings in one HashMap and reads them back as strings, ints or booleans, with the
 * constants giving the known key names. The map constructor copies the given entries, so later
 * changes to the caller's map do not reach this object, and a null map leaves it empty. The no-arg
 * constructor logs the still empty map, so it prints no entries. Readers never return null for a
 * missing key: getString gives an empty string, getInt 0, getBoolean false, while getChannelName
 * and getChannelId fall back to "wx" and "116". putString returns this so several puts can be
 * chained.
 */
package com.wx.platform.model;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Map;

public class WXSetting {
    public final static String SITE = "site";
    public final static String ADDRESS = "address";
    public final static String KEY = "key";
    public static final String WXAPPID = "wxAppID";
    public static final String TIPS = "tips";
    public static final String CHANNEL_ID = "channel";
    public static final String CHANNEL_NAME = "platform";
    public final static String PUBLIC = "PUBLIC";
    public final static String IS_LOW_VERSION = "low";
    public final static String COLOR = "color";
    public final static String CAPTCHA_STATUS = "captcha_status";
    public final static String DEBUG_MODE = "debug_mode";
    public final static String INIT_DIALOG = "init_dialog";
    public final static String FORCE_CLOSE= "force_close";
    public final static String DEAL_USER ="deal_user";
    public final static String DEAL_PRIVATE ="deal_private";
    public final static String CHANNEL_AID_STATUS = "channel_aid_status";
    public final static String AGREEMENT_SWITCH = "agreement_switch";
    public final static String NO_PRIVACY_INFO = "no_privacy_info";
    public static final String TAG = "WXSetting";
    public final static String FIRST_PTITLE="first_ptitle";
    public final static String P_DIALOG="p_dialog";
    public final static String HIDE_NAVBAR="hide_navbar";
    public final static String CONTINUE_INFANT="continue_infant";
    public final static String PERMISSIONS_DIALOG="permissions_dialog";
    public final static String PERMISSION_ALERT_DIALOG="permission_alert_dialog";
    public final static String INACTIVE_BF_INIT="inactive_bf_init";
    public final static String TIME="time";
    public final static String TIME_OVER="time_over";
    public final static String CLOUD_GAMING="cloud_gaming";
    public final static String FULL_SCREEN="full_screen";
    public final static String PERMISSIONS="permissions";
    public static final String PLAY800_KEY="play800_key";
    public static final String PLAY800_AID="play800_aid";
    public static final String PLAY800_SITE="play800_site";
    public Map<String, String> configs = new HashMap<>();
    /**
     * @param data wxSetting map value
     */
    public WXSetting(Map<String, String> data) {
        // Copies the entries rather than keeping the caller's map.
        if (data != null) this.configs.putAll(data);
    }

    public WXSetting() {
        this.toPrintln();
    }

    /***
     *
     * @return true if any settings are present
     */
    public boolean isSuccessful() {
        // True once at least one entry exists, whatever its value; an object built from a null or
        // empty map returns false.
        return configs.size()>0;
    }

    public WXSetting putString(String key, String value) {
        this.configs.put(key, value);
        return this;
    }

    public String getString(String key) {
        // Tests presence instead of checking get for null, so a missing key reads as "" but a key
        // stored with a null value returns null.
        if (containsKey(key))
            return configs.get(key);
        return "";
    }

    public int getInt(String key){
        String value = getString(key);
        // Missing or empty values give 0; otherwise the text must parse as an int, so "12" gives
        // 12 while "12.5" or "abc" throws NumberFormatException.
        if (TextUtils.isEmpty(value))return 0;
        else return Integer.parseInt(value);
    }

    public boolean getBoolean(String key){
        String value = getString(key);
        // Only the text "true", in any letter case, gives true; "1", "yes" or a missing key give
        // false.
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    public String getChannelName(){
        // The default applies only when the key is absent; a key stored as an empty string returns
        // "" instead of "wx".
        if (containsKey(CHANNEL_NAME))
            return configs.get(CHANNEL_NAME);
        else
            return "wx";
    }

    public String getChannelId(){
        // Same rule as getChannelName: "116" only when the channel key is absent.
        if (containsKey(CHANNEL_ID))
            return configs.get(CHANNEL_ID);
        else
            return "116";
    }
    public boolean containsKey(String key) {
        return configs.containsKey(key);
    }

    public void toPrintln() {
        if (configs.size() < 0) {
            LogTools.e(TAG, "wxSetting value = null");
            return;
        }

        // Logs every entry as key=value at error level, one line per entry, in HashMap iteration
        // order.
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            LogTools.e(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }
}
