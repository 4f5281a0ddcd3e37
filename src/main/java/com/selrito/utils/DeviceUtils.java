/*
 * Reads device identifiers, network state and display metrics. getDeviceId builds one persistent
 * ID: it returns a cached value from a SharedPreferences file, or else tries IMEI, a
 * network-interface MAC, Android ID, the WifiManager MAC and the serial in turn, hashing the first
 * non-IMEI hit into a name-based UUID, then caches the result. Each probe returns an empty string
 * instead of throwing, so the fallback chain keeps going. DeviceUuidFactory uses the same file
 * under a different key and falls back to getDeviceId.
 */
package com.selrito.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * android系统设备信息的相关操作类
 */
public class DeviceUtils {

    /**
     * getDeviceId stores its value under PREFS_DEVICE_ID_NEW, while DeviceUuidFactory uses
     * PREFS_DEVICE_ID; both live in this file.
     */
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * 本地Sharepreference中标记是否已存在DeviceID的字段
     */
    private static final String PREFS_DEVICE_ID_EXIST = "device_id_exist";
    private static final String PREFS_DEVICE_ID_NEW = "device_id_new";

    /**
     * 判断本地设备DeviceId字段信息是否存在
     */
    public static boolean isExistDeviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, 0);
        // Stays false until getDeviceId derives a value or the factory's fallback branch runs.
        return prefs.getBoolean(PREFS_DEVICE_ID_EXIST, false);
    }

    /**
     * 获得设备的唯一标识符deviceId，获取成功后存储到本地文件备份存储
     */
    public static String getDeviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, 0);
        // An empty default means nothing is cached, which triggers derivation.
        String deviceId = prefs.getString(PREFS_DEVICE_ID_NEW, "");

        // 本地已保存则直接返回，否则依次尝试imei、MAC地址、androidId、serial
        // 获取到任一值则计算nameuuid，都获取不到则生成随机uuid
        if(TextUtils.isEmpty(deviceId)) {
            // phone获取imei
            String imei = getImei(ctx);
            // A valid IMEI is stored as is (else branch); every other source is hashed.
            if(TextUtils.isEmpty(imei)) {
                // 通过网络接口获取MAC地址
                String macAddress = getMacAddressFromNetworkInterface();
                // An empty value or either of these two fixed addresses counts as no MAC; the
                // variable is then reused for whichever fallback value is found.
                if(TextUtils.isEmpty(macAddress) || ("02:00:00:00:00:00").equals(macAddress) || ("00:00:00:00:00:00").equals(macAddress)) {
                    // MAC地址无效时使用androidId
                    macAddress = getAndroidId(ctx);
                    if(TextUtils.isEmpty(macAddress)) {
                        // The WifiManager MAC is tried only after Android ID fails.
                        macAddress = getMacAddressFromWifiManager(ctx);
                        if(TextUtils.isEmpty(macAddress)) {
                            // 尝试获取设备的serial
                            macAddress = getSerial();
                        }
                    }
                }
                // A random UUID differs on every call, so only the cached copy keeps it stable.
                if(TextUtils.isEmpty(macAddress)) {
                    // 以上值都获取不到，生成一个随机uuid
                    deviceId = UUID.randomUUID().toString();
                } else {
                    // Name-based UUIDs are deterministic: the same MAC, Android ID or serial
                    // always yields the same 36-character string.
                    deviceId = UUID.nameUUIDFromBytes(macAddress.getBytes(StandardCharsets.UTF_8)).toString();
                }
            } else {
                deviceId = imei;
            }
            // commit writes synchronously before returning; the flag below is written
            // asynchronously with apply.
            prefs.edit().putString(PREFS_DEVICE_ID_NEW, deviceId).commit();
            // 标记本地已存在DeviceID
            prefs.edit().putBoolean(PREFS_DEVICE_ID_EXIST, true).apply();
        }
        return deviceId;
    }

    /**
     * 通过网络接口(wlan0/eth0)获取MAC地址
     */
    public static String getMacAddressFromNetworkInterface() {
        String macAddress = "";
        try{
            Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while(interfaceEnumeration.hasMoreElements()){
                NetworkInterface networkInterface = interfaceEnumeration.nextElement();
                // Only the first interface named wlan0 or eth0 is examined; the loop breaks after
                // it even if it had no hardware address.
                if("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())){
                    byte[] address = networkInterface.getHardwareAddress();
                    if(null != address && 0 != address.length) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : address) {
                            // Each byte becomes two hex digits and a colon; for bytes 0x0A and
                            // 0xFF this gives "0A:FF:", which is trimmed to "0A:FF" and then
                            // lowercased to "0a:ff".
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macAddress = buf.toString().toLowerCase(Locale.getDefault());
                    }
                    break;
                }
            }
        } catch (Exception e){}
        // Empty when no matching interface exists, its address is null or empty, or any exception
        // is thrown.
        return macAddress;
    }

    /**
     * 通过wifi获取mac地址，部分情况下可能获取不到(wifi没开启或未连接wifi)
     */
    public static String getMacAddressFromWifiManager(Context ctx) {
        try{
            @SuppressLint("WifiManagerLeak")
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String macAddress = info.getMacAddress();
            // Applies the same rejection rules as getDeviceId.
            if(!TextUtils.isEmpty(macAddress) && !("02:00:00:00:00:00").equals(macAddress) && !("00:00:00:00:00:00").equals(macAddress)) {
                return macAddress;
            }
        } catch (Exception e){}
        // Any exception, such as a null service or connection info, also gives an empty string.
        return "";
    }

    /**
     * 获得设备的serial，获取不到或为unknown时返回空
     */
    public static String getSerial() {
        String serial = "";
        // Before O the field is read; from O on, Build.getSerial is called by reflection, and any
        // exception leaves the serial empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                // getSerial is static, so the invoke target is ignored.
                serial = (String) get.invoke(c);
            } catch (Exception e) {}
        }
        // Both spellings, "unknow" and "unknown", are treated as absent.
        if(TextUtils.isEmpty(serial) || ("unknow").equals(serial) || ("unknown").equals(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * 获得设备的androidID
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception leaves the value empty, which is rejected below.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {}
        // The regex matches only strings made entirely of zeros: "0000" is rejected, while "00a0"
        // is kept.
        if(TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId) || Pattern.compile("^0+$").matcher(androidId).find()) {
            // 9774d56d682e549c或全0视为无效
            return "";
        }
        return androidId;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, or no active network, yields false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获得设备的IMEI(International Mobile Equipment Identity)，Android 10+返回空
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try{
            if (null != telephonyManager) {
                // Above API 28 an empty string is returned without calling the telephony service.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    imei = telephonyManager.getDeviceId();
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
        }
        // An empty IMEI falls through unchanged and is returned as empty.
        if(!TextUtils.isEmpty(imei) && (Pattern.compile("^0+$").matcher(imei).find())) {
            // 全0的imei视为无效
            return "";
        }
        return imei;
    }

    /**
     * 获得设备型号，并进行URL编码
     */
    public static String getModel() {
        String model = Build.MODEL;
        try {
            // Spaces become '+', so "Model X" becomes "Model+X".
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // "0" stands in for the model only if UTF-8 encoding is reported as unsupported.
            model = "0";
        }
        return model;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding: 28px at density 2.75 gives 10.18 + 0.5, which truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获得TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // May be null if the service is unavailable.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    /**
     * 根据本地保存的id或androidId生成设备UUID
     */
    public class DeviceUuidFactory {
        private UUID _uuid;
        public DeviceUuidFactory(Context context) {
            // _uuid is a fresh instance field, so it is null here; locking on the class serializes
            // construction across instances.
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
                        // 查看是否已保存
                        final String id = prefs.getString(PREFS_DEVICE_ID, null );
                        // A stored id is parsed back; UUID.fromString throws if the stored text is
                        // not a UUID.
                        if (id != null) {
                            _uuid = UUID.fromString(id);
                        } else {
                            // 开始生成UUID
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // "9774d56d682e549c"为无效的androidId
                            if(!("9774d56d682e549c").equals(androidId)) {
                                // This UUID is derived from the Android ID but not written to
                                // prefs, so it is recomputed on each construction.
                                _uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                            } else {
                                // 调用DeviceUtils.getDeviceId
                                final String deviceId = getDeviceId(context);
                                // The result is saved under PREFS_DEVICE_ID, so later
                                // constructions take the stored branch.
                                _uuid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8));
                                prefs.edit().putString(PREFS_DEVICE_ID, _uuid.toString()).commit();
                                // 标记本地已存在DeviceID
                                prefs.edit().putBoolean(PREFS_DEVICE_ID_EXIST, true).apply();
                            }
                        }
                    }
                }
            }
        }

        public String getDeviceUuid() {
            // Returns the hyphenated 36-character form.
            return _uuid.toString();
        }
    }


}
