/*
 * Keeps one process-wide wrapper around a SharedPreferences file named wxsdk, which init opens.
 * Until init gets a non-null Context, puts do nothing and gets return an empty string or false, so
 * init must come first. All writes go through a single shared Editor and are committed
 * synchronously. The string constants are key names for stored addresses.
 */
package com.selrito.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Description：SharedPreferences工具类
 **/
public class SpTools {
    private static SpTools instance;
    private SpTools() {
    }
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;

    /**
     * 支付地址
     */
    public static final String PAY_URL = "rg_url";

    /**
     * 数据地址
     */
    public static final String DATA_URL = "data_url";

    /**
     * 婴儿地址
     */
    public static final String INFANT_URL = "fcm_url";

    /**
     * 平台地址
     */
    public static final String PLATFORM_URL = "platform_url";

    /**
     * 通用地址
     */
    public static final String GENERAL_URL = "general_url";

    /**
     * 获取 cid
     * */
    public static final String CID_URL = "cid";

    /**
     * url域名存取文件
     */
    public static final String URL_ADDRESS = "url_address";

    /**
     * Lazily creates the instance on the first call, checking again under the class lock.
     */
    public static SpTools getInstance() {
        if (instance == null) {
            synchronized (SpTools.class){
                if(instance == null){
                    instance = new SpTools();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (context != null) {
            sp = context.getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    /**
     * 添加
     */
    public void putString(String key, String value) {
        if (editor != null) {
            // commit writes to storage before returning, on the calling thread.
            editor.putString(key, value).commit();
        }
    }

    /**
     * 批量存储
     */
    public void putAll(Map<String, String> map) {
        if (editor != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // A single commit covers every entry; a null map throws when iterated.
            editor.commit();
        }
    }

    public void putBoolean(String key,Boolean value){
        if(editor!=null){
            editor.putBoolean(key,value);
            editor.commit();
        }
    }

    public String getString(String key) {
        if (sp != null) {
            // A missing key reads as an empty string, the same value returned before init.
            return sp.getString(key, "");
        }
        return "";
    }

    public Boolean getBoolean(String key){
        if(sp!=null){
            return sp.getBoolean(key,false);
        }
        return false;
    }
}
