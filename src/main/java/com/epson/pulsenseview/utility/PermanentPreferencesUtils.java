package com.epson.pulsenseview.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.pulsenseview.global.Global;

/**
 * Preferences kept across sign-outs. Every value is stored as its text, so a key
 * written as a long reads back as an int or a string too; a missing key reads as null, 0 or false.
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

	public static int getInt(String key, int defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Integer.parseInt(value);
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
