package com.epson.pulsenseview.utility;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.epson.pulsenseview.global.Global;

/**
 * Preferences of the signed-in user (the default shared preferences); resetAll clears them on sign-out. Missing keys read as null, 0 or false.
 */
public class PreferencesUtils {

	private static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(Global.getContext());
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
