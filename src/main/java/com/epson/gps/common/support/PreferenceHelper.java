/*
 * Reads and writes the default SharedPreferences, with every key given as a string resource id and
 * resolved through Resources.getString. Some methods fetch the preferences and resources from
 * AppContext themselves, while the From and To variants take them as arguments. Methods given an
 * Editor only stage changes that the caller must commit or apply, whereas methods that create
 * their own Editor commit synchronously and return the commit result. Integers are stored as
 * decimal strings.
 */
package com.epson.gps.common.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AppContext;

public class PreferenceHelper {

	public static boolean hasPreference(final int key) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = (AppContext.getApplication()).getResources();

		// An id that names no string resource makes getString throw Resources.NotFoundException.
		final String full_key = resources.getString(key);


		// True whenever the key exists, whatever type its value has.
		return sharedPreferences.contains(full_key);
	}


	public static final String getStringPreference(final int key, final SharedPreferences sharedPreferences, final Resources resources) {
		// A missing key yields "".
		return getStringPreferenceOrDefault(key, "", sharedPreferences, resources);
	}

	private static String getStringPreferenceOrDefault(final int key, final String defaultValue, final SharedPreferences sharedPreferences, final Resources resources) {
		final String keyString = resources.getString(key);
		// SharedPreferences throws ClassCastException if the key holds a non-string value.
		return sharedPreferences.getString(keyString, defaultValue);
	}

	public static final boolean getBooleanPreference(final int key) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = AppContext.getApplication().getResources();
		final String keyString = resources.getString(key);
		// A missing key yields false.
		return sharedPreferences.getBoolean(keyString, false);
	}

	public static final boolean getBooleanPreferenceOrDefault(final int key, final int defaultValueResId) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = AppContext.getApplication().getResources();

		return getBooleanPreferenceFrom(key, defaultValueResId, sharedPreferences, resources);
	}

	public static final boolean getBooleanPreferenceFrom(final int keyResourceId, final int defaultValueResId, final SharedPreferences sharedPreferences, final Resources resources) {
		final String key = resources.getString(keyResourceId);
		// The default comes from a boolean resource rather than a literal, so defaultValueResId
		// must name one.
		final boolean defaultValue = resources.getBoolean(defaultValueResId);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static final int getIntPreference(final int keyResourceId, final int defaultValue) {
		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = AppContext.getApplication().getResources();
		return getIntPreferenceFrom(keyResourceId, sharedPreferences, resources, defaultValue);
	}





	public static final int getIntPreferenceFrom(final int keyResourceId, final SharedPreferences sharedPreferences, final Resources resources, final int defaultValue) {
		final String key = resources.getString(keyResourceId);
		// The int default is turned into text and parsed back, so default 3 gives "3" and then 3;
		// stored text that is not an integer makes Integer.valueOf throw NumberFormatException.
		final String strVal = sharedPreferences.getString(key, String.valueOf(defaultValue));
		return Integer.valueOf(strVal);
	}

	/**
	 * Only stages the change on editor; nothing is saved until the caller commits or applies it.
	 */
	public static final void putStringPreference(final int keyResourceId, final String value, final SharedPreferences.Editor editor) {
		final Resources resources = AppContext.getApplication().getResources();
		putStringPreferenceTo(keyResourceId, value, editor, resources);
	}

	public static final void putStringPreferenceTo(final int keyResourceId, final String value, final SharedPreferences.Editor editor,
			final Resources resources) {
		final String key = resources.getString(keyResourceId);
		editor.putString(key, value);
	}

	/**
	 * Always stores true under the key, and no other value can be written through this method;
	 * commit blocks until the write is done and returns whether it succeeded.
	 */
	public static final boolean putBooleanPreference(final int keyResourceId) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		final Resources resources = AppContext.getApplication().getResources();
		final String key = resources.getString(keyResourceId);
		editor.putBoolean(key, true);
		return editor.commit();
	}

	public static final boolean putIntPreference(final int keyResourceId, final int value) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		final Resources resources = AppContext.getApplication().getResources();
		final String key = resources.getString(keyResourceId);
		// Stored as text so that getIntPreferenceFrom can parse it; reading this key with getInt
		// would throw ClassCastException.
		editor.putString(key, Integer.toString(value));
		return editor.commit();
	}

	/**
	 * Decrypts the stored Base64 text with seedBuffer as the raw AES key; an absent preference or
	 * any decryption failure yields "".
	 */
	public static final String getEncryptedPreference(final int key, final byte[] seedBuffer) {
		final String encryptedDeviceName = getDefaultStringPreference(key);
		final String decryptedDeviceName = AesUtils.decryptToText(seedBuffer, encryptedDeviceName);
		return decryptedDeviceName;
	}


	/**
	 * Staged on editor only, like putStringPreference.
	 */
	public static final void removePreference(final int keyResourceId, final SharedPreferences.Editor editor) {
		final Resources resources = AppContext.getApplication().getResources();
		final String key = resources.getString(keyResourceId);
		editor.remove(key);
	}

	public static final boolean removePreferences(final int... keyResourceIds) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();

		final Resources resources = AppContext.getApplication().getResources();
		// All removals share one editor and one commit; with no ids, the empty edit is still
		// committed.
		for( final int keyResourceId : keyResourceIds ){
			final String k = resources.getString(keyResourceId);
			editor.remove(k);
		}

		return editor.commit();
	}

	public static final String getDefaultStringPreference(final int key) {

		final Context context = AppContext.getApplication();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = AppContext.getApplication().getResources();

		// Same lookup as getStringPreference, with the preferences and resources fetched from
		// AppContext.
		return getStringPreferenceOrDefault(key, "", sharedPreferences, resources);
	}


}
