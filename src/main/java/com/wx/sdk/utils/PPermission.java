/*
 * A singleton that runs Android runtime permission requests for an Activity and reports the result
 * through a PermissionGrant callback. requestPermission stores the callback and the requested
 * names on the instance, then reports a grant at once below API 23 or asks the system only for the
 * names not yet granted. The host Activity must forward onRequestPermissionsResult and
 * onActivityResult here, and both re-check the real permission state rather than trusting the
 * arrays passed in. If anything is still missing after the system prompt, a non-cancelable help
 * dialog offers the app settings page or refusal, and coming back from settings re-checks once
 * more. grant, requestPermissions and mPermissionList are shared mutable fields, so a new
 * requestPermission call replaces the callback and names of any request still pending.
 */
package com.wx.sdk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PPermission {
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    //申请权限
    public static final int PERMISSION_CODE = 1111;
    /**
     * Shown by onRequestPermissionsResult when some requested permissions are still denied after
     * the system prompt.
     */
    public static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";

    public static PPermission instance;

    /**
     * Callback of the most recent requestPermission call; it stays null until then, and both
     * result handlers return early while it is null.
     */
    public PermissionGrant grant = null;
    public String[] requestPermissions;
    /**
     * Rebuilt in place by getPermission, which returns this same object, so callers holding its
     * result see it change on the next check.
     */
    public List<String> mPermissionList = new ArrayList<>(); //没有授权的权限列表
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static PPermission getInstance() {
        if (instance == null) {
            synchronized (PPermission.class) {
                if (instance == null) {
                    instance = new PPermission();
                }
            }
        }
        return instance;
    }

    /**
     * 跳转到权限设置界面
     */
    private void openSettingActivity(Activity activity) {
        // Opens this package's app-details settings page; it is started for a result with
        // PERMISSION_CODE so that onActivityResult re-checks the permissions when the user comes
        // back.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, PERMISSION_CODE);
    }

    @TargetApi(23)
    public void requestPermission(Activity activity, PermissionGrant grant, String... requestPermissions) {
        // Fails fast with a RuntimeException on a null activity or callback.
        if (activity == null || grant == null) {
            throw new RuntimeException("Permission init error!!");
        }
        this.grant = grant;
        this.requestPermissions = requestPermissions;
        // Below Marshmallow, permissions are granted at install time, so success is reported with
        // no check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grant.onPermissionGranted();
        } else {
            List<String> mList = getPermission(activity);
            if (mList.size() > 0) {//有权限没有通过，需要申请
                // mList is mPermissionList itself, so both sizes agree and only the missing names
                // are requested.
                String[] mStringArray = new String[mPermissionList.size()];
                mPermissionList.toArray(mStringArray);
                // The answer comes back asynchronously through the Activity's
                // onRequestPermissionsResult, which must pass it on to this instance.
                ActivityCompat.requestPermissions(activity, mStringArray, PERMISSION_CODE);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                grant.onPermissionGranted();
            }
        }
    }
    /**
     * Handles the return from the settings page, which uses the same PERMISSION_CODE as the
     * permission prompt; here a still-missing permission is reported as refusal directly, without
     * showing the help dialog again.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (grant == null) {
            return;
        }
        if (PERMISSION_CODE == requestCode) {
            List<String> mList = getPermission(activity);
            if (mList.size() > 0) {
                grant.onPermissionRefuse();
            } else {
                grant.onPermissionGranted();
            }
        }
    }

    /**
     * Clears the list and adds each requested name the app does not hold. If the array is null,
     * empty, or has any null or empty entry, no check is made and the empty list comes back, which
     * callers read as all granted; for example {CAMERA, ""} yields an empty list and
     * onPermissionGranted.
     */
    private List<String> getPermission(Activity mContext) {
        mPermissionList.clear();
        if (!hasEmpty(requestPermissions)) {
            for (int i = 0; i < requestPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(mContext, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }
        return mPermissionList;
    }

    /**
     * Ignores the permissions and grandResults arrays and re-checks the actual state, so results
     * for other request codes, calls made before any request and pre-Marshmallow devices are all
     * skipped.
     */
    public void onRequestPermissionsResult(Activity mContext, int requestCode, String[] permissions, int[] grandResults) {
        if (PERMISSION_CODE != requestCode) {
            return;
        }
        if (grant == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> mList = getPermission(mContext);
        if (mList.size() > 0) {
            // The settings button leads back through onActivityResult; the cancel button reports
            // refusal.
            showMessageOK(mContext, TIP, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到应用设置界面
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openSettingActivity(mContext);
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the grant field when the button is clicked, so a request started while
                    // the dialog is open would receive this refusal.
                    grant.onPermissionRefuse();
                }
            });
        } else {
            grant.onPermissionGranted();
        }
    }
    /**
     * 获取所有未授权的权限
     */
    @TargetApi(23)
    private ArrayList<String> getNoGrantedPermission(Activity context) {
        // Uses <=, so API 23 itself also returns null rather than a list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }
        // Builds a fresh list each call and leaves mPermissionList untouched.
        ArrayList<String> permList = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            int checkResult = ActivityCompat.checkSelfPermission(context, requestPermissions[i]);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                permList.add(requestPermissions[i]);
            }
        }
        return permList;
    }

    public static void showMessageOK(Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(message);
        builder.setPositiveButton("设置", okListener);
        builder.setNegativeButton("取消", cancelListener);
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so the back key and outside touches do not dismiss it and the user
        // leaves through one of the two buttons.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    /**
     * True for null, a zero-length array, or any null or empty element; for example {"a", null}
     * gives true.
     */
    private boolean hasEmpty(String... strings) {
        if (strings == null || strings.length <= 0) {
            return true;
        }

        for (String item : strings) {
            if (TextUtils.isEmpty(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a completed check, the code calls exactly one of these two methods.
     */
    public interface PermissionGrant {
        void onPermissionGranted();

        void onPermissionRefuse();
    }
}
