/*
 * Static wrappers over one private SharedPreferences file, which each call looks up again. Every
 * write commits synchronously, so the value is stored when the method returns and a later read in
 * the same process sees it.
 */
package com.zhy.mobileDefender.business;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings of the app live in one SharedPreferences file. Missing keys read as "", false or 0.
 */
public class SafePreference {

	/**
	 * Every read and write goes through this name, so changing it would leave all stored settings
	 * unreachable.
	 */
	private static final String NAME = "mobile_safe";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String readString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean readBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static int readInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void write(Context context, String key, String value) {
		// commit blocks the calling thread until the value is written; its boolean result is
		// ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void write(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
