/*
 * Reports network state, converts between dp and px, reads device identifiers, and derives a
 * persistent device ID stored in the device_id.xml preferences. getDeviceId uses the IMEI as it is
 * when one is available. Otherwise it takes the first non-empty value among the network-interface
 * MAC, Android ID, WifiManager MAC and serial, hashes it into a name-based UUID, or uses a random
 * UUID when all are empty, and stores the result under device_id_new. DeviceUuidFactory keeps a
 * separate UUID under device_id, preferring DeviceHelper's Android ID and falling back to
 * getDeviceId. The IMEI, MAC, serial and Android ID getters each return "" while
 * SdkController.isNoPrivacyInfo() is true.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.wx.onekey.SdkController;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * This class provides the methods to get the device info.
 */

public class DeviceUtils {

    /**
     * One preferences file holds three independent keys: device_id for DeviceUuidFactory,
     * device_id_new for getDeviceId, and device_mac for the network MAC cache.
     */
    public static final String PREFS_FILE = "device_id.xml";
    public static final String PREFS_DEVICE_ID = "device_id";
    public static final String PREFS_DEVICE_ID_NEW = "device_id_new";
    public static final String PREFS_DEVICE_MAC = "device_mac";

    /**
     * 是否联网
     *
     * @param ctx context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context ctx) {
        // A null context or no active network both yield false.
        if (ctx != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null)
                return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100px at density 3.0 is 33.33, plus 0.5 gives 33.83, which
        // casts to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = "";
        if (telephonyManager != null) {
            // The IMEI is read only up to API 28; on later versions imei stays "". A refused read,
            // such as a permission error, also leaves "".
            if (Build.VERSION.SDK_INT <= 28) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    //Permission Denial
                    imei = "";
                }
            }
            // An IMEI made only of zeros counts as absent.
            if (!TextUtils.isEmpty(imei) && Pattern.compile("^0+$").matcher(imei).find()) {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * Get the mac address from a NetWorkInterface
     *
     * @param context
     * @return
     */
    public static String getMacAddressFromNetworkInterface(Context context) {
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        final SharedPreferences sp = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // A stored MAC is returned without scanning the interfaces.
        String sp_mac = sp.getString(PREFS_DEVICE_MAC, "");
        if (!TextUtils.isEmpty(sp_mac)) {
            return sp_mac;
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                // Only interfaces named wlan0 or eth0 are considered. A matching interface with no
                // hardware address ends the search with "", even if the other name would come
                // later.
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits and a colon; negative bytes
                        // format as unsigned. For example, {0x3C, -1} gives "3C:FF:", which loses
                        // its trailing colon and is lowercased to "3c:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String stored = buf.toString().toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(stored)
                            && !"02:00:00:00:00:00".equals(stored) && !"00:00:00:00:00:00".equals(stored)) {
                        sp.edit().putString(PREFS_DEVICE_MAC, stored).apply();
                        return stored;
                    }
                }
            }
        } catch (Exception ret) {
        }
        return "";
    }


    // This requires android.permission.ACCESS_WIFI_STATE and doesn't always work
    public static String getMacAddressFromWifiManager(Context context) {
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // This path caches nothing. Any exception, including a null service, gives "".
            String stored = wifi.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(stored)) {
                if ("02:00:00:00:00:00".equals(stored) || "00:00:00:00:00:00".equals(stored)) {
                    return "";
                }
                return stored;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Get the serial number on the device
     *
     * @return
     */
    public static String getSerial() {
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        String serial = "";
        // Below API 26 the Build.SERIAL field is used. From API 26 Build.getSerial is called
        // reflectively, and any failure gives "". Below API 9 the serial stays "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class clz = Class.forName("android.os.Build");
                serial = (String) clz.getMethod("getSerial").invoke(clz);
            } catch (Exception e) {
                serial = "";
            }
        }

        if (!TextUtils.isEmpty(serial)) {
            // The placeholders "unknow" and "unknown" are treated as absent.
            if (!"unknow".equals(serial) && !"unknown".equals(serial)) {
                return serial;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String getModel() {
        String encode;
        String model = Build.MODEL;
        try {
            // URL-encodes the model, so "A B" becomes "A+B"; "0" is returned if UTF-8 is reported
            // as unsupported.
            encode = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = "0";
        }

        return encode;
    }

    /**
     * Get the android id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        String id = "";
        try {
            id = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {

        }

        // An empty ID, the one fixed value listed, or an ID made only of zeros counts as absent.
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)
                && !Pattern.compile("^0+$").matcher(id).find()) {
            return id;
        }
        return "";
    }

    /**
     * Returns a unique id for the current android device, cached in the prefs file.
     *
     * @param context
     * @return a unique id for the current android device.
     */
    public static String getDeviceId(Context context) {
        String uniqueId = "";
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // Once a value is stored, every later call returns it, so the fallback chain runs only
        // while nothing is stored.
        String sp_id = sp.getString(PREFS_DEVICE_ID_NEW, "");
        if (!TextUtils.isEmpty(sp_id)) {
            return sp_id;
        }
        // A non-empty IMEI is used without hashing, so the stored ID may be a plain IMEI rather
        // than UUID text.
        uniqueId = getImei(context);
        if (TextUtils.isEmpty(uniqueId)) {
            // 依次尝试网卡MAC、android id、WifiManager MAC、序列号
            String mac = getMacAddressFromNetworkInterface(context);
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceUtils.getAndroidId(context);
                if (TextUtils.isEmpty(mac)) {
                    mac = getMacAddressFromWifiManager(context);
                    if (TextUtils.isEmpty(mac)) {
                        mac = getSerial();
                    }
                }
            }
            if (TextUtils.isEmpty(mac)) {
                // With no usable source, the ID is random and stays stable only through the stored
                // preference.
                uniqueId = UUID.randomUUID().toString();
            } else {
                // nameUUIDFromBytes makes an MD5-based UUID, so the same source string always
                // gives the same ID.
                uniqueId = UUID.nameUUIDFromBytes(mac.getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        // commit writes synchronously before the value is returned.
        sp.edit().putString(PREFS_DEVICE_ID_NEW, uniqueId).commit();
        return uniqueId;
    }

    /**
     * Non-static inner class, so it needs an enclosing DeviceUtils instance. _uuid belongs to each
     * new object and starts null, so every construction runs the lookup, with the class lock
     * serialising concurrent constructions.
     */
    public class DeviceUuidFactory {
        public UUID _uuid;

        public DeviceUuidFactory(Context context) {
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences sp = context.getSharedPreferences(PREFS_FILE,
                                Context.MODE_PRIVATE);
                        final String id = sp.getString(PREFS_DEVICE_ID, null);

                        // A stored device_id is parsed directly and must be UUID text, since
                        // fromString throws otherwise.
                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file
                            _uuid = UUID.fromString(id);
                        } else {
                            String anId = DeviceHelper.getAnId(context);

                            // Same rejection rules as getAndroidId; under the privacy flag getAnId
                            // returns "", which leads to getDeviceId. This branch stores nothing,
                            // so the UUID is recomputed from the Android ID on each construction.
                            if (!TextUtils.isEmpty(anId) && !"9774d56d682e549c".equals(anId)
                                    && !Pattern.compile("^0+$").matcher(anId).find()) {
                                _uuid = UUID.nameUUIDFromBytes(anId.getBytes(StandardCharsets.UTF_8));
                            } else {
                                // The result may be a plain IMEI or UUID text, depending on which
                                // source getDeviceId used.
                                String deviceId = DeviceUtils.getDeviceId(context);
                                if (TextUtils.isEmpty(deviceId)) {
                                    deviceId = UUID.randomUUID().toString();
                                } else if (!Pattern.compile("-").matcher(deviceId).find()) {
                                    Log.i("wx_info", "ignore 非UUID deviceId ===> " + deviceId);
                                    deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)).toString();
                                }

                                // If parsing fails, a random UUID replaces the value, and that
                                // replacement is what gets stored under device_id.
                                try {
                                    _uuid = UUID.fromString(deviceId);
                                } catch (Exception e) {
                                    deviceId = UUID.randomUUID().toString();
                                    _uuid = UUID.fromString(deviceId);
                                    Log.i("wx_info", "ignore deviceId ===> " + deviceId);
                                    Log.i("wx_info", "ignore _uuid ===> " + _uuid.toString());
                                }

                                // Write the value out to the prefs file
                                sp.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
                            }
                        }

                    }
                }
            }
        }

        public String getDeviceUuid() {
            // Relies on _uuid, which every constructor path that completes has set.
            String deviceId = _uuid.toString();

            return deviceId;
        }
    }
}
