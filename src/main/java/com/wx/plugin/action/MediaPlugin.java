/*
 * Reads media type, SDK version and media parameters from an optional module
 * com.wx.custommedia.WXMedia and passes pay events to it, loading the class by name at run time.
 * Each method builds a fresh object with its no-argument constructor and calls one method through
 * ReflectUtils with matching type and argument arrays. Nothing is stored between calls. All
 * failures are swallowed with no log, so the getters quietly return "" and payEvent does nothing
 * when the module is missing.
 */
package com.wx.plugin.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.model.WXPayInfo;
import com.wx.p.helper.ReflectUtils;

/**
 * 媒体插件工具类
 */
public class MediaPlugin {

    /**
     * The single shared object, made on first use by getInstance.
     */
    public static MediaPlugin instance = null;

    public static MediaPlugin getInstance() {
        if (instance == null) {
            synchronized (MediaPlugin.class) {
                if (instance == null) {
                    instance = new MediaPlugin();
                }
            }
        }

        return instance;
    }


    public String getMediaType() {
        // Stays "" on any exception; the empty catch below gives no log, so a missing module and
        // an empty answer look the same to callers.
        String res = "";
        try {
            String className = "com.wx.custommedia.WXMedia";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getMediaType";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // A null result turns into the text "null", which differs from the "" returned on
            // failure.
            res = String.valueOf(ret);
        } catch (Exception ignored) {
        }
        return res;
    }

    public String getSdkVersion() {
        String res = "";
        try {
            String className = "com.wx.custommedia.WXMedia";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getSdkVersion";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // Returned without a prefix, unlike the other modules' version getters, which add a
            // name and "_v".
            res = String.valueOf(ret);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * 获取媒体参数
     */
    public String getMediaParam(Context applicationContext) {
        String res = "";
        try {
            String className = "com.wx.custommedia.WXMedia";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getMediaParam";
            // Context.class is the declared type; any Context subclass works as the argument, and
            // the caller's parameter name hints at an application context.
            Class<?>[] methodParamClasses = new Class[]{Context.class};
            Object[] methodParams = new Object[]{applicationContext};
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            res = String.valueOf(ret);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * 上报支付事件
     */
    public void reportPayEvent(String curActivity,WXPayInfo info) {
        try {
            LogTools.e("wx_action_media", "payEvent");
            String className = "com.wx.custommedia.WXMedia";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "payEvent";
            // WXPayInfo must be the exact declared parameter type of payEvent in the module, or
            // the lookup throws and the event is silently dropped.
            Class<?>[] methodParamClasses = new Class[]{String.class,WXPayInfo.class};
            Object[] methodParams = new Object[]{curActivity,info};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception ignored) {
        }
    }
}
