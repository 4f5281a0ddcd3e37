/*
 * Forwards one-key login calls to a class looked up by name at run time, so this code compiles
 * without that class and the feature fails softly when the class is absent. Each method builds a
 * parameter-type array and a matching argument array, creates a new target instance through its
 * no-arg constructor, and passes both arrays to WXReflectUtil.invoke. No target instance is shared
 * between calls. Every exception is caught and logged under TAG; of the four methods, only
 * showOnekeyLoginUi also reports the failure back, through its callback.
 */
package com.wx.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.wx.platform.callback.WXOnekeyCallback;
import com.wx.sdk.utils.WXReflectUtil;

public class WXOneKeyPlugin {

    public static final String TAG = "wx_onekey_plugin";
    /**
     * Resolved with Class.forName on every call. If the class is not packaged, each method ends in
     * its catch block.
     */
    public static final String class_name = "com.wx.tconekey.WXOnekey";

    public static final String METHOD_init = "init";
    public static final String METHOD_showOnekeyLoginUi = "showOnekeyLoginUi";
    public static final String METHOD_finishAuthUI = "finishAuthUI";
    public static final String METHOD_getPhoneInfo = "getPhoneInfo";

    public static WXOneKeyPlugin instance;

    /**
     * Double-checked lazy creation. The outer null test skips locking once the object exists, and
     * the inner test stops two threads that both saw null from each creating one.
     */
    public static WXOneKeyPlugin getInstance(){
        if (instance == null){
            synchronized (WXOneKeyPlugin.class){
                if (instance == null){
                    instance = new WXOneKeyPlugin();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String wxAppID, String wxAppkey) {

        try {
            // The types must match the target method's declared parameters exactly and in order,
            // or the reflective lookup fails and the catch block logs it.
            Class[] argsClas = {Activity.class, String.class, String.class};
            Object instance = Class.forName(class_name).newInstance();
            Object invoke = WXReflectUtil.invoke(class_name, instance, METHOD_init, argsClas, new Object[]{activity, wxAppID, wxAppkey});

            String text = String.valueOf(invoke);
        } catch (Exception e) {
            Log.e(TAG, "init... 异常 ===> " + e.getMessage());
        }
    }

    public void showOnekeyLoginUi(final Activity activity, WXOnekeyCallback callback,
                                     boolean isHiddenProtocol, String protocolColor, String iconLocalName, String iconNetworkURL, String protocolChinaColor,
                                     String checkBoxLocalName, String checkBoxNetworkURL, boolean showChinaSeparate, boolean hiddenNameIcon, boolean hiddenPhone, String companyBraName, boolean autoStartLogin) {

        try {
            // Fourteen types, with primitive boolean.class for the flags. The argument array below
            // autoboxes those booleans, and the two arrays must keep the same length and order.
            Class[] argsClas = {Activity.class, WXOnekeyCallback.class, boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class, boolean.class, boolean.class, String.class, boolean.class};
            Object instance = Class.forName(class_name).newInstance();
            Object invoke = WXReflectUtil.invoke(class_name, instance, METHOD_showOnekeyLoginUi, argsClas, new Object[]{activity, callback, isHiddenProtocol, protocolColor, iconLocalName, iconNetworkURL, protocolChinaColor, checkBoxLocalName, checkBoxNetworkURL, showChinaSeparate, hiddenNameIcon, hiddenPhone, companyBraName, autoStartLogin});

            String text = String.valueOf(invoke);
        } catch (Exception e) {
            // Requires a non-null callback. Any exception, including a missing target class,
            // becomes onFail with code -1 and a fixed message.
            callback.onFail(-1,"一键登录异常");
            Log.e(TAG, "showOnekeyLoginUi... 异常 ===> " + e.getMessage());
        }
    }

    public void finishAuthUI() {

        try {
            // An empty type array selects the target method's no-argument form.
            Class[] argsClas = {};
            Object instance = Class.forName(class_name).newInstance();
            Object invoke = WXReflectUtil.invoke(class_name, instance, METHOD_finishAuthUI, argsClas, new Object[]{});

            String text = String.valueOf(invoke);
        } catch (Exception e) {
            Log.e(TAG, "finishAuthUI... 异常 ===> " + e.getMessage());
        }
    }

    public void getPhoneInfo() {

        try {
            Class[] argsClas = {};
            Object instance = Class.forName(class_name).newInstance();
            Object invoke = WXReflectUtil.invoke(class_name, instance, METHOD_getPhoneInfo, argsClas, new Object[]{});

            String text = String.valueOf(invoke);
        } catch (Exception e) {
            Log.e(TAG, "getPhoneInfo... 异常 ===> " + e.getMessage());
        }
    }
}
