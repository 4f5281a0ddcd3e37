/*
 * Forwards app and game events to an optional Baidu module that is found only by name at run time.
 * Every method repeats the same steps: load com.wx.baidu.WXBaidu with Class.forName, build a new
 * object with its no-argument constructor, then call one method through ReflectUtils with an
 * explicit parameter-type array and matching argument array. No object is kept between calls, so
 * any state must live inside the target class itself. Each failure is caught and logged. Callers
 * get an empty string or nothing back, and initApplication also shows a toast.
 */
package com.wx.plugin.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.helper.ReflectUtils;

/**
 * 百度sdk工具类
 */
public class BaiduPlugin {

    /**
     * The single shared object, created lazily by getInstance under a lock on the class; the class
     * holds no other fields.
     */
    public static BaiduPlugin instance = null;

    public static BaiduPlugin getInstance() {
        if (instance == null) {
            synchronized (BaiduPlugin.class) {
                if (instance == null) {
                    instance = new BaiduPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * 上报注册事件
     */
    public void reportRegisterEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRegisterEvent");
            String className = "com.wx.baidu.WXBaidu";
            // Throws ClassNotFoundException when the Baidu module is not packaged, which jumps
            // straight to the catch block below.
            Class<?> classType = Class.forName(className);
            // A new target object is built on every call; Class.newInstance needs a no-argument
            // constructor that can be reached, else it throws and the event is dropped.
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onRegisterEvent";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            // Any return value is ignored; only the side effect inside the Baidu module matters
            // here.
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报角色事件
     */
    public void reportRoleEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRoleEVent");
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onRoleEVent";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            // The method name string must match the target's spelling exactly, mixed-case "EVent"
            // included, or the lookup fails and only a log line results.
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 上报升级事件
     */
    public  void reportUpgradeEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onUpgradeEvent");
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "onUpgradeEvent";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 获取百度sdk版本
     */
    public String getSdkVersion() {
        // Stays empty when any step below throws, so callers can test for "" to see that the
        // module is missing.
        String retStr = "";
        String className = "com.wx.baidu.WXBaidu";

        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getSdkVersion";
            Class<?>[] methodParamClasses = new Class[0];
            Object[] methodParams = new Object[0];
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // The prefix is joined to the raw result, so a version "1.2" gives "baidu_v1.2" and a
            // null result gives "baidu_vnull".
            retStr = "baidu_v" + ret;
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error: getSdkVersion");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 初始化百度sdk
     */
    public void initApplication(Application application, String appName, String deploy) {
        LogTools.e("baidu_action_plugin", "baidu initApplication");
        try {
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            // 方法数据and、参数
            String methodName = "initApplication";
            // The type array must list the declared parameter types in order (Application, String,
            // String), because it picks the target overload; the argument array below must follow
            // the same order.
            Class<?>[] methodParamClasses = new Class[]{Application.class, String.class, String.class};
            Object[] methodParams = new Object[]{application, appName, deploy};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            // 插件获取异常提示
            if (application != null) {
                // Shown only when setup fails and an Application is present, so a missing module
                // is visible on screen during startup; with a null application the failure is only
                // logged.
                Toast.makeText(application, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * 获取百度vid
     */
    public String getBaiduVid(Context context) {

        String retStr = "";
        String className = "com.wx.baidu.WXBaidu";
        try {
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "getBaiduVid";
            Class<?>[] methodParamClasses = new Class[]{Context.class};
            Object[] methodParams = new Object[]{context};
            Object ret = ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
            // String.valueOf turns a null vid into the text "null", not into the empty default.
            retStr = String.valueOf(ret);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error: getBaiduVid");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 上报支付事件
     */
    public void reportPayEvent(String payInfo) {
        try {
            LogTools.e("baidu_action_plugin", "baidu onPayEvent");
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onPayEvent";
            Class<?>[] methodParamClasses = new Class[]{String.class};
            // payInfo is passed as given, with no null check; a null value reaches the Baidu
            // method unchanged.
            Object[] methodParams = new Object[]{payInfo};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 权限
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRequestPermissionsResult");
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "onRequestPermissionsResult";
            // Primitive and array types are named with int.class and the array classes so the
            // lookup matches a signature of int, String[] and int[]; Integer.class would not match
            // an int parameter.
            Class<?>[] methodParamClasses = new Class[]{int.class, String[].class, int[].class};

            // requestCode is boxed to Integer to fit the Object array; reflection unboxes it again
            // for the int parameter.
            Object[] methodParams = new Object[]{requestCode, permissions, grantResults};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    /**
     * 私有化初始化
     */
    public void initPrivate(Activity activity) {
        try {
            LogTools.e("baidu_action_plugin", "baidu initPrivate");
            String className = "com.wx.baidu.WXBaidu";
            Class<?> classType = Class.forName(className);
            Object obj = classType.newInstance();
            String methodName = "initPrivate";
            // Takes an Activity rather than the Application used by initApplication, so this step
            // has to run once an Activity exists.
            Class<?>[] methodParamClasses = new Class[]{Activity.class};
            Object[] methodParams = new Object[]{activity};
            ReflectUtils.invokeMethodByNameTyped(className, obj, methodName, methodParamClasses, methodParams);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

}
