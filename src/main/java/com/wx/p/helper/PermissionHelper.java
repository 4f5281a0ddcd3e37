/*
 * Runs Android runtime permission checks on API 23 and above and reports the outcome through
 * PermissionCallback. requestPermissions stores the callback and permission list in the shared
 * instance, then works out which permissions are missing. It grants at once when none are missing.
 * Otherwise it asks the system with request code 27, first showing a confirmation dialog when the
 * setting permission_alert_dialog is "1". The host Activity must forward
 * onRequestPermissionsResult or onActivityResult, which recheck the stored list, so a newer
 * request replaces the state of an older one.
 */
package com.wx.p.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.utils.PAlertManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static PermissionHelper instance;

    public String[] permissions;
    /**
     * This one list is reused: findMissingPermissions clears and refills it and returns it, so a
     * reference a caller holds changes on the next check.
     */
    public List<String> missingPermissions = new ArrayList<>();
    public PermissionHelper.PermissionCallback callback = null;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 6.0（23）以后的权限检测
     *
     * @param activity    Activity
     * @param callback    PermissionCallback
     * @param permissions 权限
     */
    public void requestPermissions(final Activity activity, PermissionHelper.PermissionCallback callback, String... permissions) {
        // Both are required because the callback is stored and invoked, and the activity is used
        // for permission checks and the system request.
        if (activity == null || callback == null) {
            throw new RuntimeException("Permission init error!!");
        }

        this.callback = callback;
        this.permissions = permissions;

        // Below API 23, permissions are granted at install, so success is reported straight away
        // without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            /**
             * Android系统版本低于M，直接运行
             */
            callback.onGranted();
        } else {
            /**
             * 动态申请权限
             */
            if (findMissingPermissions(activity).size() > 0) {
                // The array is a snapshot taken now, so a request made later from the dialog still
                // uses these names even if the shared list is refilled in the meantime.
                final String[] requestPermissions = new String[missingPermissions.size()];
                missingPermissions.toArray(requestPermissions);
                /**
                 * 申请没有的权限
                 */
                if (!"1".equals(WXControlCenter.getInstance().getWxSetting().getString("permission_alert_dialog"))) {
                    ActivityCompat.requestPermissions(activity, requestPermissions, 27);
                } else {
                    PAlertManager.showAlertDialog(activity,
                            "为了保障软件使用安全顺畅，将通过手机系统向您申请设备识别权限",
                            "取消", "确认", new PAlertManager.OnWxAlertDialogClickListener() {
                                @Override
                                public void onClickRightBtn() {
                                    ActivityCompat.requestPermissions(activity, requestPermissions, 27);
                                }

                                @Override
                                public void onClickLeftBtn() {
                                    // Cancel reports denial without asking the system.
                                    callback.onDenied();
                                }
                            });
                }
            } else {
                /**
                 * 全部权限均已获取
                 */
                callback.onGranted();
            }
        }
    }

    /**
     * Both resultCode and data are ignored. For code 27, the outcome comes only from rechecking
     * the stored permission list.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            if (27 == requestCode) {
                List<String> missingPermissions = findMissingPermissions(activity);
                if (missingPermissions.size() > 0) {
                    callback.onDenied();
                } else {
                    callback.onGranted();
                }
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read. The stored list is rechecked instead, so the outcome reflects
        // the current grant state of every requested permission.
        if (27 == requestCode && callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (findMissingPermissions(activity).size() > 0) {
                callback.onDenied();
            } else {
                callback.onGranted();
            }
        }
    }

    /**
     * 检测缺少的权限,如果没有缺少返回一个空的集合
     *
     * @return 缺少的权限
     */
    public final List<String> findMissingPermissions(Activity activity) {
        // A null or empty array, or any empty entry, yields an empty list, which callers treat as
        // nothing to request. For example, {"a", ""} gives an empty list even if "a" is not
        // granted.
        missingPermissions.clear();
        // 权限为空认为是不需申请权限，返回空
        if (hasEmptyElement(permissions)) {
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
        }
        return missingPermissions;
    }

    /**
     * Independent of the stored state. A null array or a device below API 23 returns true, and an
     * empty array also returns true because the loop never runs.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // 逐一判断你要的危险权限是否已经申请了授权
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // 只要有一个权限没有被授予, 则返回false
                    return false;
                }
            }
            // 全部权限都已申请
            return true;
        }
    }

    /**
     * True for null, zero length, or any null or empty entry.
     */
    public final boolean hasEmptyElement(String... array) {
        if (array == null || array.length <= 0) {
            return true;
        }
        for (String value : array) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
