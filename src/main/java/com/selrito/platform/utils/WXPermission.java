/*
 * Requests Android runtime permissions for an Activity and reports the outcome to a
 * PermissionGrant listener. requestPermission stores the listener and the permission list on the
 * shared singleton and collects the permissions not yet granted. It asks the system for them under
 * PERMISSION_CODE, or reports success at once if none are missing or the device runs below API 23.
 * The host Activity must forward onRequestPermissionsResult and onActivityResult here; both
 * re-check every stored permission and call onPermissionRefuse if any is still missing, otherwise
 * onPermissionGranted. A new request replaces the previous listener and list.
 */
package com.selrito.platform.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class WXPermission
{
	public interface PermissionGrant
	{
		void onPermissionGranted();

		void onPermissionRefuse();
	}

	/**
	 * Filled by getPermission, which returns this same list; the list is cleared on each check, so
	 * a list already returned changes on the next call.
	 */
	List<String> mPermissionList = new ArrayList<>();
	private static WXPermission instance;

	/**
	 * The listener from the latest requestPermission call; while it is null, both result callbacks
	 * do nothing.
	 */
	private PermissionGrant grant = null;

	private static final String TIP = "您的手机系统过高，缺少获取设备信息必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";
	private String[] requestPermissions;

	/**
	 * Used for both the runtime request and the settings screen, so each result callback filters
	 * on this code.
	 */
	public static final int PERMISSION_CODE = 27;

	public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
	public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
	public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

	private WXPermission()
	{
	}

	public static WXPermission getInstance()
	{
		if (instance == null)
		{
			synchronized (WXPermission.class)
			{
				if (instance == null)
				{
					instance = new WXPermission();
				}
			}
		}
		return instance;
	}

	public void requestPermission(Activity act, PermissionGrant grant, String... permissions)
	{
		if (act == null || grant == null)
		{
			throw new RuntimeException("Permission init error!!");
		}
		this.grant = grant;
		requestPermissions = permissions;
		// Below API 23, permissions are granted at install time, so the listener fires
		// synchronously.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			grant.onPermissionGranted();
		} else
		{
			List<String> permission = getPermission(act);
			if (permission.size() > 0)
			{
				// mPermissionList is the same object as permission and holds only the missing
				// entries.
				String[] grantedPermissions = new String[mPermissionList.size()];
				mPermissionList.toArray(grantedPermissions);
				ActivityCompat.requestPermissions(act, grantedPermissions, PERMISSION_CODE);
			} else
			{
				grant.onPermissionGranted();
			}
		}
	}

	/**
	 * 整合原有的Activity回调方法，
	 *
	 * @param act         Activity
	 * @param requestCode requestCode
	 * @param resultCode  resultCode
	 * @param data        data
	 */
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
	{
		// resultCode and data are not read; the outcome depends only on the current state of the
		// permissions, for example after the user returns from the settings screen.
		if (grant != null)
		{
			if (PERMISSION_CODE == requestCode)
			{
				List<String> permission = getPermission(act);
				if (permission.size() > 0)
				{
					grant.onPermissionRefuse();
				} else
				{
					grant.onPermissionGranted();
				}
			}
		}
	}

	/**
	 * android Activity的回调方法
	 *
	 * @param act          Activity
	 * @param requestCode  requestCode
	 * @param permissions  permissions
	 * @param grantResults grantResults
	 */
	public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults)
	{
		if (PERMISSION_CODE == requestCode && grant != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// grantResults is not read; because every stored permission is checked again, a
				// permission granted before this request also counts.
				List<String> permissionList = getPermission(act);
				if (permissionList.size() > 0)
				{
					grant.onPermissionRefuse();
				} else
				{
					grant.onPermissionGranted();
				}
			}

		}
	}

	private List<String> getPermission(Activity act)
	{
		// 收集尚未授予的权限
		mPermissionList.clear();
		// If the stored array is null, is empty or has any empty entry, nothing is checked and the
		// empty list counts as all granted; for example {CAMERA, ""} leads to onPermissionGranted
		// without any prompt.
		if (!hasEmpty(requestPermissions))
		{
			for (int i = 0; i < requestPermissions.length; i++)
			{
				if (ActivityCompat.checkSelfPermission(act,
						requestPermissions[i]) != PackageManager.PERMISSION_GRANTED)
				{
					mPermissionList.add(requestPermissions[i]);
				}
			}
		}

		return mPermissionList;
	}


	/**
	 * 判断Activity是否有权限
	 *
	 * @param context     Context
	 * @param permissions permissions
	 * @return true or false
	 */
	public boolean checkSelfPermission(Context context, String... permissions)
	{
		// A null array returns true, and so does an empty one, because the loop is skipped.
		if (permissions == null)
			return true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return true;
		}
		for (int i = 0; i < permissions.length; i++)
		{
			if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取未授予的权限
	 *
	 * @param act Activity
	 * @return ArrayList<String>
	 */
	private ArrayList<String> getNoGrantedPermission(Activity act)
	{
		// Returns null at API 23 and below; it reads requestPermissions with no null check, so a
		// requestPermission call must have set it first.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
			return null;
		ArrayList<String> noGrantPermission = new ArrayList<>();
		for (int i = 0; i < requestPermissions.length; i++)
		{
			if (ActivityCompat.checkSelfPermission(act,
					requestPermissions[i]) != PackageManager.PERMISSION_GRANTED)
			{
				noGrantPermission.add(requestPermissions[i]);
			}
		}
		return noGrantPermission;
	}

	/**
	 * 打开设置的请求权限界面
	 *
	 * @param act Activity
	 */
	private void openSettingActivity(Activity act)
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", act.getPackageName(), null);
		intent.setData(uri);
		// The result comes back under PERMISSION_CODE, so an onActivityResult that the host
		// forwards re-checks the permissions.
		act.startActivityForResult(intent, PERMISSION_CODE);
	}

	public static void showMessageOK(Activity context, String message, DialogInterface.OnClickListener
			okListener, DialogInterface.OnClickListener cancelListener)
	{
		// The positive button, labelled settings, runs okListener and the negative button,
		// labelled cancel, runs cancelListener; setCancelable(false) stops the back key and
		// outside taps from closing the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("帮助");
		builder.setMessage(message);
		builder.setPositiveButton("设置", okListener);
		builder.setNegativeButton("取消", cancelListener);
		builder.create();
		builder.setCancelable(false);
		builder.show();
	}

	private boolean hasEmpty(String... params)
	{
		// Returns true for null, for a zero-length array or when any element is null or empty; it
		// returns false only when every element has text.
		boolean isEmpty = true;
		if (params != null && params.length > 0)
		{
			for (String param : params)
			{
				if (TextUtils.isEmpty(param))
				{
					return isEmpty;
				}
			}
			isEmpty = false;
		}
		return isEmpty;
	}
}
