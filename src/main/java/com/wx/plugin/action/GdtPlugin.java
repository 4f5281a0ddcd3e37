/*
 * Forwards init, login, register, resume, level, role and purchase events to an optional GDT
 * module loaded by name at run time. Each method loads com.wx.gdt.WXGdtSdk, builds a fresh object
 * with its no-argument constructor and calls one method through ReflectUtils. It passes a
 * parameter-type array alongside an argument array of the same length and order. Nothing is stored
 * between calls, so any state must live inside that module. Failures are caught and logged.
 * Lookups return "" on failure, and initApplication also shows a toast when it has a context.
 */
package com.wx.plugin.action;

import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * 广点通sdk工具类
 */
public class GdtPlugin {

    /**
     * Lazily created shared object; getInstance checks it once without the lock and once more
     * inside the lock, so concurrent first calls create a single object.
     */
    public static GdtPlugin instance = null;

    public static GdtPlugin getInstance() {
        if (instance == null) {
            synchronized (GdtPlugin.class) {
                if (instance == null) {
                    instance = new GdtPlugin();
                }
            }
        }

        return instance;
    }


    /**
     * 上报等级更新
     */
    public void reportLevelUpdate(String curActivity) {
        try {
            LogTools.e("gdt_action_plugin", "gdt onUpdateLevel");
            // The class name is repeated as a literal in every method; renaming the module class
            // means changing every copy.
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            // A new object per call means the target must keep its own state in static fields if
            // events depend on earlier init.
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onUpdateLevel";
            // One String parameter type, matched against the target method's declared signature; a
            // different declared type makes the lookup throw.
            Class<?>[] methodParamClasses = new Class[]{String.class};
            Object[] methodParams = new Object[]{curActivity};
            // The return value is dropped; reporting methods only trigger side effects in the
            // module.
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }

    }

    /**
     * 上报登录事件
     */
    public void reportLogin() {
        try {
            LogTools.e("gdt_action_plugin", "gdt login");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onLogin";
            // Empty arrays select the no-argument overload of onLogin.
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报注册事件
     */
    public void reportRegister() {
        try {
            LogTools.e("gdt_action_plugin", "gdt register");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onRegister";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报恢复事件
     */
    public void reportResume() {
        try {
            LogTools.e("gdt_action_plugin", "gdt resume");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onResume";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 初始化广点通sdk
     */
    public void initApplication(Context context, String appName, String deploy) {
        try {
            LogTools.e("gdt_action_plugin", "gdt onCreate");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "initApplication";
            // The parameter order Context, String, String is how this overload is picked; appName
            // and deploy must stay in the same positions in the argument array below.
            Class<?>[] methodParamClasses = new Class[]{Context.class, String.class, String.class};
            Object[] methodParams = new Object[]{context, appName, deploy};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            // 插件获取异常提示
            if (context != null) {
                // A long toast flags failed setup only when a context exists; otherwise the
                // failure is only logged.
                Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 广点通sdk版本
     */
    public String getSdkVersion() {
        // Callers receive this empty string if the module is missing or the call throws.
        String retStr = "";
        String className = "com.wx.gdt.WXGdtSdk";

        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getSdkVersion";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // Prefixes the raw result, e.g. "4.5" becomes "gdt_v4.5"; a null result becomes
            // "gdt_vnull".
            retStr = "gdt_v" + ret;
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 获取渠道aid
     */
    public String getChannelAid(Context context) {
        LogTools.e("gdt_action_plugin", "gdt getChannelAid...");
        // Empty on failure, while a null returned by the module becomes the text "null" below.
        String retStr = "";
        String className = "com.wx.gdt.WXGdtSdk";
        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getChannelAid";
            Class<?>[] methodParamClasses = new Class[]{Context.class};
            Object[] methodParams = new Object[]{context};
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            retStr = String.valueOf(ret);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 上报创建角色
     *
     * @param roleId 角色id
     */
    public void reportCreateRole(String roleId) {
        try {
            LogTools.e("gdt_action_plugin", "gdt createRole");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onCreateRole";
            Class<?>[] methodParamClasses = new Class[]{String.class};
            // roleId goes through unchanged, null included, unlike the Kuaishou path, which swaps
            // null or empty for "".
            Object[] methodParams = new Object[]{roleId};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报充值值
     */
    public void reportPurchase(String orderId, String roleId, String roleLevel) {
        try {
            LogTools.e("gdt_action_plugin", "gdt puchase");
            String className = "com.wx.gdt.WXGdtSdk";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onPurchase";
            Class<?>[] methodParamClasses = new Class[]{String.class, String.class, String.class};
            // The three strings must keep the order orderId, roleId, roleLevel to line up with the
            // three String slots of onPurchase.
            Object[] methodParams = new Object[]{orderId, roleId, roleLevel};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);

        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }
}
