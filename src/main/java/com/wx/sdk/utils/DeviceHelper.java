/*
 * Collects CPU, ABI, radio and Wi-Fi interface details into a DeviceBean, serialises them as JSON,
 * and reads the Android ID. getDeviceInfoJsonString builds the JSON once, stores it in
 * SharedPreferences and returns the stored string on every later call, so hardware details are
 * read only while nothing is stored. getAnId keeps the Android ID in the static anId after its
 * first non-empty read, and returns "" whenever SdkController.isNoPrivacyInfo() is true.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.wx.onekey.SdkController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceHelper {


    public static final String SP_NAME = "wx_device_helper_info";
    public static final String WX_DEVICE_HELPER_INFO = "wx_device_info";

    /**
     * Process-wide cache for getAnId. It starts empty and stays empty while the privacy check
     * keeps returning early.
     */
    public static String anId = "";

    /**
     * Plain holder; every field stays null until set, and getDeviceInfoJsonString turns null into
     * "" through flitString.
     */
    public static class DeviceBean {

        public String cpuName;

        public String cpuHardware;

        public String cpuFeatures;

        public String sAbi;

        public String radio;

        public String wifiInterface;

        public String abi;

        public String getAbi() {
            return abi;
        }

        public String getCpuFeatures() {
            return cpuFeatures;
        }

        public String getCpuHardware() {
            return cpuHardware;
        }

        public String getCpuName() {
            return cpuName;
        }

        public String getRadio() {
            return radio;
        }

        public String getWifiInterface() {
            return wifiInterface;
        }

        public String getsAbi() {
            return sAbi;
        }

        public void setAbi(String abi) {
            this.abi = abi;
        }

        public void setCpuFeatures(String cpuFeatures) {
            this.cpuFeatures = cpuFeatures;
        }

        public void setCpuHardware(String cpuHardware) {
            this.cpuHardware = cpuHardware;
        }

        public void setCpuName(String cpuName) {
            this.cpuName = cpuName;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public void setWifiInterface(String wifiInterface) {
            this.wifiInterface = wifiInterface;
        }

        public void setsAbi(String sAbi) {
            this.sAbi = sAbi;
        }

        @Override
        public String toString() {
            return "DeviceBean{" +
                    "cpuName='" + cpuName + '\'' +
                    ", cpuHardware='" + cpuHardware + '\'' +
                    ", cpuFeatures='" + cpuFeatures + '\'' +
                    ", sAbi='" + sAbi + '\'' +
                    ", radio='" + radio + '\'' +
                    ", wifiInterface='" + wifiInterface + '\'' +
                    ", abi='" + abi + '\'' +
                    '}';
        }
    }

    /**
     * 过滤字符串
     *
     * @param value
     * @return
     */
    public static String flitString(String value) {
        // Null and "" both become "", so values built with this are never null; any other value
        // only loses leading and trailing whitespace.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value.trim();
        }
    }

    public static String getAnId(Context context) {
        // Checked before the cache, so "" is returned while the flag is set, even if an ID was
        // cached earlier.
        if (SdkController.isNoPrivacyInfo()){
            return "";
        }
        // The system is queried again whenever the cached value is empty, so a null or "" result
        // is retried on the next call.
        if (TextUtils.isEmpty(anId)){
            anId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("wx_DeviceHelper", "anId ===> " + anId);
        }
        return anId;
    }

    public static void getCpuInfo(DeviceBean deviceBean) {
        //读取CPU信息
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                // Lowercases the line, then splits it at the first colon followed by whitespace
                // into at most two parts. For example, "Hardware\t: Qcom" becomes ["hardware\t",
                // "qcom"], so the keys below are matched in lowercase and the stored values are
                // lowercase as well.
                String[] array = text.toLowerCase().split(":\\s+", 2);
                // When several lines match, for example one per core, each match overwrites the
                // last, so the final one wins.
                if (array[0].startsWith("model name")) {
                    deviceBean.setCpuName(array[1]);
                    continue;
                }
                if (array[0].startsWith("hardware")) {
                    deviceBean.setCpuHardware(array[1]);
                    continue;
                }
                if (array[0].startsWith("features")) {
                    deviceBean.setCpuFeatures(array[1]);
                }
            }
        } catch (IOException ex) {
            //try读取信息报错
        }

    }

    public static DeviceBean getDeviceInfo() {
        DeviceBean deviceBean = new DeviceBean();
        try {
            // All steps fill the same bean in order: sAbi, radio, cpuinfo, Wi-Fi interface, abi.
            // An exception in any step skips the remaining ones, leaving those fields null, and
            // the partly filled bean is still returned.
            deviceBean.setsAbi(putCpuAbi());
            deviceBean.setRadio(Build.getRadioVersion());
            getCpuInfo(deviceBean);
            deviceBean.setWifiInterface(WXUtilsNativeHelper.getBuildInfo64("wifi.interface"));
            deviceBean.setAbi(flitString(WXUtilsNativeHelper.getBuildInfo64("ro.product.cpu.abi")));
        } catch (Exception ignored) {

        }
        return deviceBean;
    }

    /**
     * 获取设备信息JSON字符串，首次生成后缓存
     *
     * @param context
     * @return
     */
    public static String getDeviceInfoJsonString(Context context) {

        // The stored JSON is checked first, so once saved, later hardware changes never show until
        // app data is cleared.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String wxDeviceHelperInfo = sharedPreferences.getString(WX_DEVICE_HELPER_INFO, "");
        if (!TextUtils.isEmpty(wxDeviceHelperInfo)) {
            return wxDeviceHelperInfo;
        }

        DeviceBean deviceInfo = getDeviceInfo();

        Map map = new HashMap();
        map.put("cpuName", flitString(deviceInfo.getCpuName()));
        map.put("cpuHardware", flitString(deviceInfo.getCpuHardware()));
        map.put("cpuFeatures", flitString(deviceInfo.getCpuFeatures()));
        map.put("sAbi", flitString(deviceInfo.getsAbi()));
        map.put("radio", flitString(deviceInfo.getRadio()));
        map.put("wifiInterface", flitString(deviceInfo.getWifiInterface()));
        map.put("abi", flitString(deviceInfo.getAbi()));

        // Seven keys, each value made non-null by flitString.
        String text = new JSONObject(map).toString();

        // apply writes asynchronously; the returned text is the same value that is stored.
        sharedPreferences.edit().putString(WX_DEVICE_HELPER_INFO, text).apply();

        return text;
    }

    public static String putCpuAbi() {
        String[] SUPPORTED_ABIS;
        // From API 21, every supported ABI is listed; older builds fall back to the two legacy
        // fields.
        if (Build.VERSION.SDK_INT >= 21) {

            SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
        } else {
            SUPPORTED_ABIS = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String abis : SUPPORTED_ABIS) {
            stringBuilder.append(abis);
            stringBuilder.append(",");
        }
        String string = "";
        try {
            // Drops the trailing comma: ["arm64-v8a", "armeabi-v7a"] gives
            // "arm64-v8a,armeabi-v7a". An empty list makes substring(0, -1) throw, so the result
            // stays "".
            string = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        } catch (Exception ignored) {
        }
        return string;
    }
}
