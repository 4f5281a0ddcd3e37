/*
 * Stores simple values in the private SharedPreferences file "wxsdk" through one shared instance.
 * init(context) must run first: before it, every put is silently dropped and getters return false
 * or "". Each write commits straight away through a single editor kept for the instance's
 * lifetime.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpTools {

    public static SpTools instance;

    public static final String PLATFORM_URL = "platform_url";   //初始平台域名
    public static final String DATA_URL = "data_url";   //上传域名
    public static final String PAY_URL = "rg_url";      //支付域名
    public static final String INFANT_URL = "fcm_url";  //防沉迷域名
    public static final String CID_URL = "cid";         //cid回传域名
    public static final String GENERAL_URL = "general_url"; //通用上报域名
    public static final String URL_ADDRESS = "url_address";

    /**
     * Creates the instance lazily, taking the class lock only while it is still null.
     */
    public static SpTools getInstance() {
        if (instance == null) {
            synchronized (SpTools.class) {
                if (instance == null) {
                    instance = new SpTools();
                }
            }
        }
        return instance;
    }

    public SharedPreferences.Editor editor = null;
    public SharedPreferences sp = null;

    public void init(Context context) {
        if (context != null) {
            // A null context leaves sp and editor unset, so storage stays inactive.
            sp = context.getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    public void putBoolean(String key, Boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously and blocks until the value reaches disk.
            editor.commit();
        }
    }

    public Boolean getBoolean(String key) {
        if (sp != null) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value).commit();
        }
    }

    public String getString(String key) {
        if (sp != null) {
            return sp.getString(key, "");
        }
        return "";
    }

    public void putAll(Map<String, String> maps) {
        if (editor != null) {
            // All entries are staged first and written with a single commit.
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        }
    }

}
