/*
 * Stores setting byte arrays in the default SharedPreferences as Base64 text from AesUtils keyed
 * with SecretBytes.keyBytes, and reads them back with the same key.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.AesUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.info.SecretBytes;

/**
 * アプリ固有のパラメータ (共有変数、preferences) のアクセス機構。
 */
public final class SportsPrefs extends PreferenceHelper {

	public static final boolean saveSettings(int[] keys, byte[][] settings) {
		byte[] keyBytes = SecretBytes.keyBytes;
		SharedPreferences.Editor ed = PreferenceManager
				.getDefaultSharedPreferences(AppContext.getApplication()).edit();

		AppContext.getApplication().getResources();

		// Only the first three key and setting pairs are written, so both arrays need at least
		// three entries.
		for (int i = 0; i < 3; ++i) {
			PreferenceHelper.putStringPreference(keys[i],
					AesUtils.encryptToBase64(keyBytes, settings[i]), ed);
		}

		// commit writes synchronously and returns false if the write failed.
		return ed.commit();
	}

	public static final byte[] loadSettingBytes(int pref) {
		byte[] keyBytes = SecretBytes.keyBytes;
		// Reverses saveSettings's encoding for one key: reads its stored text and decrypts it with
		// the same key bytes.
		return AesUtils.decryptBytesWithKey(keyBytes, getDefaultStringPreference(pref));
	}
}
