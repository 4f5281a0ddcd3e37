/*
 * Returns a device OAID, preferring the value already held by WXMiitmdidUtils and falling back to
 * the com.wx.miit.WXMiitmdid module. initDeviceId builds one module object, keeps it in plugin,
 * calls its setDeviceId with a Context and sets initialized on success. getOaid2 uses that stored
 * object, so the fallback works only after initDeviceId has succeeded; otherwise it returns "0".
 */
package com.wx.plugin.action;

import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXMiitmdidUtils;
import com.wx.p.helper.ReflectUtils;

/**
 * miit oaid 插件
 */
public class MiitPlugin {

    public static MiitPlugin instance = null;
    /**
     * Module object built by initDeviceId and reused by getOaid2; it is set before setDeviceId
     * runs, so it can be non-null even when that call threw.
     */
    public Object plugin;
    /**
     * Static flag set only after setDeviceId returns; getOaid2 checks it together with plugin
     * before calling into the module.
     */
    public static  boolean initialized= false;

    public static MiitPlugin getInstance() {
        if (instance == null) {
            synchronized (MiitPlugin.class) {
                if (instance == null) {
                    instance = new MiitPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 优先取工具类中的oaid，取不到时通过插件获取
     */
    public String getOaid2(){
        // The utility's value wins whenever it is non-empty, so the module is asked only when that
        // value is null or "".
        String oaid =  WXMiitmdidUtils.getInstance().getOaid();
        if(!TextUtils.isEmpty(oaid)){
            LogTools.e("miit_action_plugin", "miit_mdid_oaid_utils:" + oaid);
            return oaid;
        }

        // "0" is returned when the module is not ready or the call throws; a null from the module
        // becomes "null".
        String oaidString = "0"; //默认为零
        if(initialized){
            if(plugin !=null) {
                try {
                    String className = "com.wx.miit.WXMiitmdid";
                    String methodName = "getOAID";
                    Class<?>[] methodParamClasses = new Class[0];
                    Object[] methodParams = new Object[0];
                    Object ret = ReflectUtils.invokeMethodByNameTyped(
                            className,
                            plugin,
                            methodName,
                            methodParamClasses,
                            methodParams
                    );
                    oaidString = String.valueOf(ret);
                } catch (Exception e) {
                    LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
                    LogTools.e("miit_action_plugin", "error: " + e.getMessage());
                }
            }
        }
        LogTools.e("miit_action_plugin", "miit_mdid_oaid:" + oaidString);
        return oaidString;
    }


    /**
     * 调用插件初始化方法
     */
    public void  initDeviceId(Context context) {
        try {
            LogTools.e("miit_action_plugin", "miit_mdid setDeviceId");
            String className = "com.wx.miit.WXMiitmdid";
            Class<?> classType = Class.forName(className);
            // Stored in the field, not a local, so getOaid2 calls getOAID on the same object that
            // received setDeviceId.
            plugin  = classType.newInstance();
            // 方法数据and、参数
            String methodName = "setDeviceId";
            Class<?>[] methodParamClasses = new Class[]{Context.class};
            Object[] methodParams = new Object[]{context};
            ReflectUtils.invokeMethodByNameTyped(
                    className,
                    plugin,
                    methodName,
                    methodParamClasses,
                    methodParams
            );
            // Reached only if the module was found, built and setDeviceId returned without
            // throwing.
            initialized = true;
        } catch (Exception e) {
            LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
            LogTools.e("miit_action_plugin", "error: " + e.getMessage());
        }
    }


}
