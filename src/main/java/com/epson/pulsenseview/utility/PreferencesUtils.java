package com.epson.pulsenseview.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.pulsenseview.global.Global;

/**
 * Preferences of the signed-in user; resetAll clears them on sign-out. Every value is stored as its text, so a key
 * written as a long reads back as an int or a string too; a missing key reads as null, 0 or false.
 */
public class PreferencesUtils {

	private static SharedPreferences get() {
		return Global.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return get().contains(key);
	}

	public static String getString(String key) {
		return get().getString(key, null);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public static long getLong(String key) {
		String value = getString(key);
		return value == null ? 0 : Long.parseLong(value);
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public static void setString(String key, String value) {
		get().edit().putString(key, value).commit();
	}

	public static void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public static void setLong(String key, long value) {
		setString(key, String.valueOf(value));
	}

	public static void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public static void remove(String key) {
		get().edit().remove(key).commit();
	}

	public static void resetAll() {
		get().edit().clear().commit();
	}
}
