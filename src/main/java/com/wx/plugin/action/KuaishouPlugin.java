/*
 * Bridges game lifecycle and account events to an optional Kuaishou module,
 * com.wx.kuaishou.WXKuaishouSdk, found only by class name at run time. Every method builds a new
 * object of that class, then calls one named method through ReflectUtils with a parameter-type
 * array and a matching argument array. A missing module or a failing call is caught and logged, so
 * game code can call these methods whether or not the module is packaged. Two methods also clean
 * their input first: reportUpgradeRole parses its string to an int, and reportCreateRole swaps
 * null or empty for "".
 */
package com.wx.plugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * 快手sdk 工具
 */
public class KuaishouPlugin {

    /**
     * Shared object built on first use by getInstance; no other state is kept, so the order of
     * calls matters only to the module itself.
     */
    public static KuaishouPlugin instance = null;

    public static KuaishouPlugin getInstance() {
        if (instance == null) {
            synchronized (KuaishouPlugin.class) {
                if (instance == null) {
                    instance = new KuaishouPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * 上报角色升级
     */
    public void reportUpgradeRole(String roleId) {
        // The module expects an int, so the string is parsed here: "12" gives 12, while null,
        // "abc" or an out-of-range value like "99999999999" gives 0.
        int levelInt = 0;
        if (roleId != null) {
            try {
                levelInt = Integer.parseInt(roleId);
            } catch (Exception e) {
                levelInt = 0;
            }
        }
        try {
            LogTools.e("kuaishou_action_plugin", "onGameUpgradeRole... levelInt ===> " + levelInt);
            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onGameUpgradeRole";
            // int.class, not Integer.class, so the lookup matches a primitive int parameter; the
            // boxed levelInt is unboxed by reflection.
            Class<?>[] methodParamClasses = new Class[]{int.class};
            Object[] methodParams = new Object[]{levelInt};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报注册事件
     */
    public void reportRegister(){
        try {
            LogTools.e("kuaishou_action_plugin", "onRegister...");

            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onRegister";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 初始化快手sdk
     */
    public void init(Context context, String gameName, String channelId, String kwaiAppId) {
        try {
            LogTools.e("kuaishou_action_plugin", "init...");
            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            // The object built here is discarded after the call, so later calls in this class use
            // new objects and rely on the module to keep init state itself.
            Object obj = classType.newInstance();
            String methodName = "init";
            // Four types in the order Context, String, String, String pick the init overload; the
            // argument array must follow the same order.
            Class<?>[] methodParamClasses = new Class[]{Context.class, String.class, String.class, String.class};
            Object[] methodParams = new Object[]{context, gameName, channelId, kwaiAppId};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            // 插件获取异常提示
            if (context != null) {
                // Failed init is made visible with a long toast when a context is given; with a
                // null context it is only logged.
                Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }    }

    /**
     * 上报支付
     */
    public void reportPay(String payInfo){
        try {
            LogTools.e("kuaishou_action_plugin", "onPay...");

            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onPay";
            Class<?>[] methodParamClasses = new Class[]{String.class};
            // payInfo is forwarded as given, with no null or empty check.
            Object[] methodParams = new Object[]{payInfo};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }    }

    /**
     * 恢复
     */
    public void reportResume(Activity activity){
        try {
            LogTools.e("kuaishou_action_plugin", "onResume...");

            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onResume";
            // Activity is the declared type, so the module method must take exactly an Activity
            // parameter for the lookup to match.
            Class<?>[] methodParamClasses = new Class[]{Activity.class};
            Object[] methodParams = new Object[]{activity};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }    }

    /**
     * 上报创建角色
     */
    public void reportCreateRole(String roleId){
        try {
            LogTools.e("kuaishou_action_plugin", "onGameCreateRole...");
            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onGameCreateRole";
            Class<?>[] methodParamClasses = new Class[]{String.class};
            // TextUtils.isEmpty is true for null and "", so the module always receives a non-null
            // string; "r42" passes through as is.
            Object[] methodParams = new Object[]{TextUtils.isEmpty(roleId) ? "" : roleId};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 获取快手sdk版本
     */
    public String getSdkVersion() {
        // Empty when the module is missing, so callers can tell absence from a real version.
        String retStr = "";
        String className = "com.wx.kuaishou.WXKuaishouSdk";

        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getSdkVersion";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // Result is prefixed, e.g. "3.0" becomes "kuaishou_v3.0"; a null result gives
            // "kuaishou_vnull".
            retStr = "kuaishou_v" + ret;
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 上报暂停事件
     */
    public void reportPause(Activity activity) {
        try {
            LogTools.e("kuaishou_action_plugin", "onPause...");
            String className = "com.wx.kuaishou.WXKuaishouSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onPause";
            // Same Activity-typed call shape as reportResume, so both expect the module to declare
            // the matching pair of methods.
            Class<?>[] methodParamClasses = new Class[]{Activity.class};
            Object[] methodParams = new Object[]{activity};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }    }

    /**
     * 获取渠道aid
     */
    public String getChannelAid(Context context) {
        LogTools.e("kuaishou_action_plugin", "kuaishou getChannelAid...");
        // Returned unchanged if any step throws; a null from the module becomes the text "null"
        // rather than staying empty.
        String retStr = "";
        String className = "com.wx.kuaishou.WXKuaishouSdk";
        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getChannelAid";
            Class<?>[] methodParamClasses = new Class[]{Context.class};
            Object[] methodParams = new Object[]{context};
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            retStr = String.valueOf(ret);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou plugin not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }
}
