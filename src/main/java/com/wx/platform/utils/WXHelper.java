/*
 * Reads configuration values for the platform layer. Integer and string settings come from the
 * WXSetting held by WXControlCenter, with the caller's default used when the key is absent.
 * getMetaDataValue reads entries from the app's manifest meta-data.
 */
package com.wx.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * Helper class
 */
public class WXHelper {
    public static WXHelper instance;
    public Map<String, String> parameters = null;

    public static WXHelper getInstance() {
        if(null == instance) {
            synchronized (WXHelper.class) {
                if(null == instance) {
                    instance = new WXHelper();
                }
            }
        }
        return instance;
    }

    /**
     *获取参数集
     */
    public Map<String, String> getParameters(Context con){
        if(parameters != null && parameters.size() > 0){
            return parameters;
        }
        return parameters;
    }


    /**
     * 获取指定整型参数
     */
    public int getInt(String name, int def) {
        // Assumes WXControlCenter already holds a non-null setting object; the default is returned
        // only when the key is absent.
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        if(setting.containsKey(name)){
            return setting.getInt(name);
        }
        return def;
    }

    /**
     * 获取指定参数，外部接口
     */
    public String getString(String name, String def) {

        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if(wxSetting.containsKey(name)){
            return wxSetting.getString(name);
        }
        return def;
    }


    /**
     * 获取Application meta data
     */
    public static<T> T getMetaDataValue(Context context, String key)
    {
        try
        {
            //获取应用程序的ApplicationInfo对象
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            //获取ApplicationInfo对象metaData属性值
            if (null != appInfo && null != appInfo.metaData) {
                //获取key对应的Value
                Object obj = appInfo.metaData.get(key);
                if (obj != null) {
                    return (T) obj;
                }
            }
        } catch (Exception e) {
            Log.e("WXHelper", "Could not read the name in the manifest file.");
        }
        return null;
    }

    /**
     * 获取 aid
     */
    public String getAid(Context con) {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        return setting.getString("play800_aid");
    }

    /**
     * 获取 aid
     */
    public String getAid() {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        return setting.getString("play800_aid");
    }

    public Map<String, String> getMap(){
        return parameters;
    }
}
