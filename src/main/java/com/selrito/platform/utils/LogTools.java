/*
 * Writes error-level Logcat entries under a fixed prefix joined to the caller's tag with an
 * underscore.
 */
package com.selrito.platform.utils;

import android.util.Log;

public class LogTools
{
	private static final String TAG = "wx";

	public static void e(String tag, String message)
	{
		Log.e(TAG + "_" + tag, message);
	}

}
