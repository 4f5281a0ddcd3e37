/*
 * Loads key/value configuration from an app asset and wraps it in a WXSetting. getPropertiesData
 * reads the fixed wxsdk.ini asset on each call, with no caching. Any failure yields an empty
 * WXSetting whose isSuccessful returns false.
 */
package com.selrito.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WXProperties {
    private static WXProperties instance;

    private WXProperties() {
    }
    /**
     * Creates the single instance lazily, checking again inside the lock.
     */
    public static WXProperties getInstance() {
        if (instance == null) {
            synchronized (WXProperties.class) {
                if (instance == null) {
                    instance = new WXProperties();
                }
            }
        }
        return instance;
    }
    public WXSetting getPropertiesData(Context context) {
        Map<String, String> map = getAssetsProConfig(context, "wxsdk.ini");
        WXSetting wxSetting = new WXSetting(map);
        return wxSetting;
    }

    /**
     * Reads the asset as UTF-8 properties, so non-Latin text in values is kept. Keys and values
     * are trimmed; for example, a value of abc followed by spaces becomes abc. If two keys become
     * equal after trimming, only one is kept. Any exception, such as a missing asset, returns null
     * rather than a partial map.
     */
    public Map<String, String> getAssetsProConfig(Context context, String fileName) {
        Map<String, String> map = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            Properties properties = new Properties();// 属性集合对象
            properties.load(bufferedReader);// 将属性文件流装载到Properties对象中
            map = new HashMap<>();
            for (Object o : properties.stringPropertyNames()) {
                String key = o.toString().trim();
                String value = properties.getProperty(key).trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        } finally {
            // The readers are closed only when both were created; if opening the asset failed,
            // nothing is open.
            if (inputStreamReader != null && bufferedReader != null) {
                try {
                    inputStreamReader.close();
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
