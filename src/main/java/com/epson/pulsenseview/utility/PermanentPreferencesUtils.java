package com.epson.pulsenseview.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.pulsenseview.global.Global;

/**
 * Preferences kept across sign-outs. Missing keys read as null, 0 or false.
 */
public class PermanentPreferencesUtils {

	private static SharedPreferences get() {
		return Global.getContext().getSharedPreferences("permanent", Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return get().contains(key);
	}

	public static String getString(String key) {
		return get().getString(key, null);
	}

	public static int getInt(String key) {
		return get().getInt(key, 0);
	}

	public static int getInt(String key, int defaultValue) {
		return get().getInt(key, defaultValue);
	}

	public static long getLong(String key) {
		return get().getLong(key, 0);
	}

	public static boolean getBoolean(String key) {
		return get().getBoolean(key, false);
	}

	public static void setString(String key, String value) {
		get().edit().putString(key, value).commit();
	}

	public static void setInt(String key, int value) {
		get().edit().putInt(key, value).commit();
	}

	public static void setLong(String key, long value) {
		get().edit().putLong(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		get().edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		get().edit().remove(key).commit();
	}

	public static void resetAll() {
		get().edit().clear().commit();
	}
}
