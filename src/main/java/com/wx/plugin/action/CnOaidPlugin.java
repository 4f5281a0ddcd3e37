/*
 * Reads a China OAID from the optional module com.wx.miit.cnoaid.WXCNOAID. initOaid builds one
 * module object, keeps it in plugin, calls its init with the Application and then sets
 * initialized. getOaid reuses that stored object to call getCNOAID and returns "0" until init has
 * succeeded. Both methods catch Throwable, so errors raised while loading the module are logged as
 * well.
 */
package com.wx.plugin.action;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * cn oaid 插件
 */
public class CnOaidPlugin {

    public static CnOaidPlugin instance = null;
    /**
     * Module instance shared between initOaid and getOaid; it is assigned before init runs, so it
     * may be set even when init failed.
     */
    public Object plugin;
    /**
     * Static flag set only after init returns normally; getOaid needs both it and plugin before
     * calling the module.
     */
    public static  boolean initialized= false;

    public static CnOaidPlugin getInstance() {
        if (instance == null) {
            synchronized (CnOaidPlugin.class) {
                if (instance == null) {
                    instance = new CnOaidPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 调用插件初始化方法
     */
    public void initOaid(Application application) {
        try {
            LogTools.e("cnonid_action_plugin", "cn_oaid init");
            String className = "com.wx.miit.cnoaid.WXCNOAID";
            Class<?> classType = Class.forName(className);
            // The object is kept rather than rebuilt per call, so any state set up by init stays
            // available to getCNOAID.
            plugin  = classType.newInstance();
            // 方法数据and、参数
            String methodName = "init";
            Class<?>[] methodParamClasses = new Class[]{Application.class};
            Object[] methodParams = new Object[]{application};
            ReflectUtils.invokeMethodByNameTyped(
                    className,
                    plugin,
                    methodName,
                    methodParamClasses,
                    methodParams
            );
            initialized = true;
        } catch (Throwable e) {
            // Throwable also covers Errors such as NoClassDefFoundError, so a partly missing
            // module cannot break startup.
            e.printStackTrace();
            LogTools.e("cnonid_action_plugin", "cn_oaid plugin not found ignore error");
            LogTools.e("cnonid_action_plugin", "error: " + e.getMessage());
        }
    }


    /**
     * 获取cn oaid
     */
    public String getOaid() {
        // Returned when initOaid never succeeded or the call below throws; a null from the module
        // becomes "null".
        String oaid = "0"; //默认为零
        if(initialized){
            if(plugin !=null) {
                try {
                    String className = "com.wx.miit.cnoaid.WXCNOAID";
                    String methodName = "getCNOAID";
                    Class<?>[] methodParamClasses = new Class[0];
                    Object[] methodParams = new Object[0];
                    Object ret = ReflectUtils.invokeMethodByNameTyped(
                            className,
                            plugin,
                            methodName,
                            methodParamClasses,
                            methodParams
                    );
                    // The class name string is passed to ReflectUtils, but the stored plugin
                    // object is what receives the call.
                    oaid = String.valueOf(ret);
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogTools.e("cnonid_action_plugin", "cn_oaid plugin not found ignore error");
                    LogTools.e("cnonid_action_plugin", "error: " + e.getMessage());
                }
            }
        }
        LogTools.e("cnonid_action_plugin", "cn_oaid:" + oaid);
        return oaid;
    }
}
