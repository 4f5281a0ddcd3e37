/*
 * Collects device identifiers and plain device facts. The raw identifier getters return an empty
 * string whenever WXControlCenter's getNoPrivacyInfoStatus is true. Several of them cache their
 * first good value in the private preferences file device_id.xml, so later calls skip the system
 * lookups. getDeviceCode and getDeviceId each try a fixed chain of identifier sources, fall back
 * to a random UUID, and persist the result, so the value stays fixed until the app's data is
 * cleared.
 */
package com.wx.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.wx.common.tools.NetworkTypeTools;
import com.wx.plugin.action.MiitPlugin;
import com.wx.platform.control.WXControlCenter;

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
 * Description: 获取设备详细信息。
 */
public class DeviceUtils2 {

    /**
     * 获取andriod id
     * @param context Context
     * @return Andriod id
     */
    public static String getAnid(Context context) {
        // 强制检查隐私保护协议
        if(WXControlCenter.getInstance().getNoPrivacyInfoStatus()){
            return "";
        }

        // A cached Android ID is reused only if it passes the same checks applied to a fresh one
        // below.
        SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String and_id = sp.getString("device_anid", "");
        // The pattern rejects ids made only of zeros, so "0000" matches and "0a00" does not; one
        // fixed literal value is rejected too.
        if (!TextUtils.isEmpty(and_id) && !"9774d56d682e549c".equals(and_id) && !Pattern.compile("^0+$").matcher(and_id).find()) {
            return and_id;
        }
        try {
            and_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            and_id = "";
        }

        if (TextUtils.isEmpty(and_id) || "9774d56d682e549c".equals(and_id) || Pattern.compile("^0+$").matcher(and_id).find()) {
            return "";
        }
        // Only an accepted id is stored, and commit writes synchronously; rejected results are
        // looked up again on every call.
        sp.edit().putString("device_anid", and_id).commit();
        return and_id;
    }

    /**
     * 获取设备码，由OAID、Android ID或随机UUID经 HashUtil 计算得出
     * @param context Context
     * @return 设备码
     */
    public static String getDeviceCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String a_id = "";
        String deviceCode = sp.getString("p_device_code", "");
        // Once p_device_code is stored it is returned on every later call, even if an OAID becomes
        // available afterwards.
        if (!TextUtils.isEmpty(deviceCode)) {
            Log.i("DeviceUtils", "device_code 已存在:" + deviceCode);
            return deviceCode;
        }
        /**使用OAID作为deviceCode**/
        a_id = MiitPlugin.getInstance().getOaid2();
        // An all-zero OAID or "0" counts as no OAID, so the code falls through to the Android ID
        // and then to a random UUID.
        if("00000000-0000-0000-0000-000000000000".equals(a_id) || "0".equals(MiitPlugin.getInstance().getOaid2())){
            a_id = "";
        }

        if (TextUtils.isEmpty(a_id)) {
            a_id = getAnid(context);
        }
        if (TextUtils.isEmpty(a_id)) {
            a_id = UUID.randomUUID().toString();
        }
        // Whichever source won is hashed by HashUtil.hash before storage, unlike getDeviceId,
        // which stores an IMEI as is.
        deviceCode = HashUtil.hash(a_id);

        sp.edit().putString("p_device_code", deviceCode).commit();
        return deviceCode;
    }

    /**
     * 产生一个 UUID 类型的设备的 ID，该 id 是根据个人信息确定的随机唯一的。
     *
     * @param context {@link Context}
     * @return 包含设备 id 信息的字符串。
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        // Uses its own key, device_id_new, independent of p_device_code.
        String result = sp.getString("device_id_new", "");
        if (!TextUtils.isEmpty(result)) {
            Log.i("DeviceUtils", "device_id 已存在:" + result);
            return result;
        }
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            // Concatenates the MAC and the Android ID, so "0a:1b" plus "abc" gives "0a:1babc"; the
            // placeholder MAC comparisons match only when the Android ID part is empty.
            String anid = getMacAddress2(context) + getAnid(context);
            if (TextUtils.isEmpty(anid) || "02:00:00:00:00:00".equals(anid) || "00:00:00:00:00:00".equals(anid)) {
                anid = getWifiMac(context);
                if (TextUtils.isEmpty(anid)) {
                    anid = getSerial();
                }
            }

            if (!TextUtils.isEmpty(anid)) {
                // nameUUIDFromBytes is deterministic, so the same hardware string always yields
                // the same id; the id is random only when every source was empty.
                id = UUID.nameUUIDFromBytes((anid).getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                id = UUID.randomUUID().toString();
            }
        }
        sp.edit().putString("device_id_new", id).commit();
        return id;
    }

    /**
     * 获取IMEI，IMEI 号通常是唯一的（大部分情况下）。
     *
     * @param context {@link Context}
     * @return IMEI 号
     */
    public static String getImei(Context context) {
        // 强制检查隐私保护协议
        if(WXControlCenter.getInstance().getNoPrivacyInfoStatus()){
            return "";
        }

        String deviceId = "";
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone != null) {
            try {
                // getDeviceId is only called up to Android 9; newer releases get an empty string,
                // as do devices where the call throws, for example on a missing permission.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                    deviceId = phone.getDeviceId();

            } catch (Exception e) {
                deviceId = "";
            }
        }
        // An all-zero IMEI is treated as absent.
        if (!TextUtils.isEmpty(deviceId) && Pattern.compile("^0+$").matcher(deviceId).find()) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取 wlan0 或 eth0 网卡的MAC地址
     * @param context Context
     * @return 设备的MAC 地址
     */
    public static String getMacAddress2(Context context) {
        // 强制检查隐私保护协议
        if(WXControlCenter.getInstance().getNoPrivacyInfoStatus()){
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String result = sp.getString("device_mac", "");
        // A cached MAC is returned without re-reading the interfaces; an empty result is never
        // cached.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                // Only the first interface named wlan0 or eth0 is used; if it has no hardware
                // address the method returns empty without trying the other name.
                if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {
                    byte[] address = networkInterface.getHardwareAddress();
                    if ((address == null) || (address.length == 0)) {
                        return result;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0x1B}
                        // gives "0A:1B:", which the trim and lowercasing turn into "0a:1b".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    result = buf.toString().toLowerCase(Locale.getDefault());
                    // apply writes the cache asynchronously, unlike the commit calls elsewhere in
                    // this class.
                    sp.edit().putString("device_mac", result).apply();
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 获取设备无线网卡MAC地址信息。
     *
     * @param context {@link Context}
     * @return MAC 地址
     */
    public static String getWifiMac(Context context) {
        // 强制检查隐私保护协议
        if(WXControlCenter.getInstance().getNoPrivacyInfoStatus()){
            return "";
        }

        String macAddress = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            // ignore
        }
        // The two placeholder addresses count as no address, and so does a null manager or
        // connection info, whose exception is swallowed above.
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
            return "";
        }
        return macAddress;
    }

    /**
     * 获取设备的网络状态信息
     * @param context Context
     * @return 网络状态
     */
    public static String getNetworkState(Context context) {
        return NetworkTypeTools.getNetworkState(context);
    }

    /**
     * 获取设备的屏幕大小，格式为宽x高
     * @param context Context
     * @return 屏幕大小
     */
    public static String getScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display dis = wm.getDefaultDisplay();
            // The result looks like "1080x1920"; any failure, including a missing window service,
            // gives an empty string.
            return dis.getWidth() + "x" + dis.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取应用包版本号
     * @param context Context
     * @return 应用包版本号
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取操作系统名称
     * @return 操作系统名称
     */
    public static String getOsName() {
        return "Android";
    }

    /**
     * 获取操作系统版本
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机的型号
     * @return 手机型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        try {
            // URL-encoding lets the model go into query strings, so "Pixel 5" becomes "Pixel+5";
            // "unknown" is used only if UTF-8 is unsupported.
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            model = "unknown";
        }
        return model;
    }

    /**
     * 获取Android SDK版本号
     * @return SDK版本号
     */
    public static String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    public static String getSerial() {
        // 强制检查隐私保护协议
        if(WXControlCenter.getInstance().getNoPrivacyInfoStatus()){
            return "";
        }

        String serial = "";
        // Below Gingerbread nothing is read. Before Android 8 the Build.SERIAL field is read. From
        // Android 8 the static getSerial method is called by reflection, and any failure, such as
        // a refused permission, yields empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = (String) get.invoke(c);
            } catch (Exception e) {
                serial = "";
            }
        }
        // Placeholder serials become an empty string, so callers can test the result with
        // TextUtils.isEmpty.
        if(TextUtils.isEmpty(serial) || "unknow".equals(serial)  || "unknown".equals(serial) ){
            serial = "";
        }
        return serial;
    }

}
