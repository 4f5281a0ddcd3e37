/*
 * Holds the string names of a plugin class and its entry points: the fully qualified class name
 * plus method names for the initialization, register, resume and purchase events.
 */
package com.selrito.platform.common;

/**
 *
 * 渠道插件 包名、方法名 配置
 *
 */

public class WXPluginConfig {


    /**
     *
     * 广点通
     *
     */
    public class Gdt {
        public static final String class_name = "com.wx.gdt.WXGdtSdk";//类名
        public static final String method_initApplication = "initApplication";//初始化方法
        public static final String method_onRegister = "onRegister";//注册事件方法名
        public static final String method_onResume = "onResume";//进入事件方法
        public static final String method_onPurchase = "onPurchase";//充值事件方法
    }

}
