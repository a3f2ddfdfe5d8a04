package com.tv.rclear.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's values, all in one SharedPreferences file.
 */
public class UPreference {
	private static final String FILE_NAME = "rclear_preference";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
