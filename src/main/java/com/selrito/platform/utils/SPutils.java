/*
 * Keeps one private SharedPreferences file behind a lazily created singleton and reads or writes
 * string, int and boolean values in it. Only the Context passed to the first getUtils call opens
 * the file; Contexts passed later are ignored.
 */
package com.selrito.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils
{
	private static SPutils instance = null;

	public static final String name = "wxsdk";

	public static final String INFANT_TIME = "infant_time_";
	private static SharedPreferences sp;

	private SPutils(Context cx)
	{
		// With a null Context, sp stays unset for good because the instance is cached, so every
		// put is skipped and every get returns "", 0 or false instead of the given default.
		if (cx == null)
			return;
		sp = cx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SPutils getUtils(Context cx)
	{
		if (instance == null)
		{
			synchronized (SPutils.class)
			{
				if (instance == null)
				{
					instance = new SPutils(cx);
				}
			}
		}
		return instance;
	}

	public void putString(String key, String value)
	{
		// commit() writes to disk on the calling thread before it returns.
		if (sp != null)
			sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defaultValue)
	{
		if (sp != null)
			return sp.getString(key, defaultValue);
		return "";
	}

	public void putInt(String key, int value)
	{
		if (sp != null)
			sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defaultValue)
	{
		if (sp != null)
			return sp.getInt(key, defaultValue);
		return 0;
	}

	public void putBoolean(String key, boolean value)
	{
		if (sp != null)
			sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		if (sp != null)
			return sp.getBoolean(key, defaultValue);
		return false;
	}
}
