/*
 * Wraps the MSA identifier SDK in a lazily created singleton that obtains the device OAID.
 * setDeviceId starts the SDK and logs a message for each known failure code. The SDK then reports
 * back through OnSupport, which stores the OAID when the device supports it. getOAID returns the
 * last stored value, which stays "0" until a supported callback arrives; the log text notes that
 * callback may run on a worker thread.
 */
package com.wx.miit;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class WXMiitmdid implements IIdentifierListener {

    private static final String TAG = "msa_action";

    private static WXMiitmdid instance;

    /**
     * Holds "0" until OnSupport receives isSupport true together with a non-null supplier.
     */
    private String oaid = "0";

    public static WXMiitmdid getInstance() {
        if (instance == null) {
            synchronized (WXMiitmdid.class) {
                if (instance == null) {
                    instance = new WXMiitmdid();
                }
            }
        }
        return instance;
    }

    public void setDeviceId(Context context) {
        Log.e(TAG, "执行 miit InitSdk");
        int CallFromReflectValue = CallFromReflect(context);
        // Codes other than these five, including success, log nothing here; the OAID itself only
        // arrives later through OnSupport.
        if (CallFromReflectValue == 1008612) {
            Log.e(TAG, "Error: 不支持的设备");
        } else if (CallFromReflectValue == 1008613) {
            Log.e(TAG, "Error: 加载配置文件出错");
        } else if (CallFromReflectValue == 1008611) {
            Log.e(TAG, "Error: 不支持的设备厂商");
        } else if (CallFromReflectValue == 1008614) {
            Log.e(TAG, "Error: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (CallFromReflectValue == 1008615) {
            Log.e(TAG, "Error: 反射调用出错");
        }
    }

    /**
     * 初始化 MSA SDK 以获取oaid
     *
     * @param context application context
     */
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        String oaid = "";
        Log.e(TAG, "isSupport: " + isSupport + ";IdSupplier: " + _supplier);
        // A null supplier leaves the stored value unchanged, whatever isSupport says.
        if (_supplier == null) {
            return;
        }
        // 检查OAID获取是否成功
        if (isSupport) {
            oaid = _supplier.getOAID();
            this.oaid = oaid;
        }
    }

    public String getOAID() {
        return oaid;
    }
}
