/*
 * Reports the version string of an ad module that is looked up by class name at run time.
 * getSdkVersion loads com.wx.ad.WxAdPlugin, builds a new object of it and calls its no-argument
 * getSdkVersion through ReflectUtils, so the app does not need that module at compile time.
 */
package com.wx.plugin.action;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * 广告插件工具类
 */
public class AdPlugin {

    public static AdPlugin instance = null;

    public static AdPlugin getInstance() {
        if (instance == null) {
            synchronized (AdPlugin.class) {
                if (instance == null) {
                    instance = new AdPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * 广告sdk版本
     */
    public String getSdkVersion() {
        // The empty string is returned when the class is absent, cannot be built or the call
        // throws; a null result from the module becomes the text "null" through String.valueOf.
        String retStr = "";
        String className = "com.wx.ad.WxAdPlugin";

        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getSdkVersion";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object retObj = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            retStr = String.valueOf(retObj);
        } catch (Exception e) {
            LogTools.e("WXAdPlatformPlugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("WXAdPlatformPlugin", "error: " + e.getMessage());
        }
        return retStr;
    }

}
