/*
 * Wraps the private SharedPreferences file "wxsdk" in a lazily created singleton with typed
 * getters and putters. The constructor assigns the static sp field, so the store is shared by
 * every caller. If the first getUtils call passes a null context, sp stays null and that instance
 * is kept. After that, reads return false, 0 or "" whatever default is passed, and writes are
 * dropped.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {
    public static final String name = "wxsdk";

    public static final String INFANT_TIME = "infant_time_";

    public static SPutils instance;

    public static SharedPreferences sp;

    public SPutils(Context mContext) {
        if (mContext == null) {
            return;
        }
        sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPutils getUtils(Context mContext) {
        if (instance == null) {
            synchronized (SPutils.class) {
                if (instance == null) {
                    instance = new SPutils(mContext);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // When sp is null these getters return fixed false, 0 and "", not the caller's default
        // value.
        return sp != null ? sp.getBoolean(key, defaultValue) : false;
    }

    public int getInt(String key, int defaultValue) {
        return sp != null ? sp.getInt(key, defaultValue) : 0;
    }

    public String getString(String key, String defaultValue) {
        return sp != null ? sp.getString(key, defaultValue) : "";
    }

    public void putBoolean(String key, boolean value) {
        if (sp != null) {
            // commit writes synchronously and blocks the calling thread until the write finishes.
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public void putInt(String key, int value) {
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public void putString(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }
}
