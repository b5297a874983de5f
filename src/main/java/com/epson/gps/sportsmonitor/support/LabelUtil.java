/*
 * Reads two encrypted label preferences and reports whether both hold non-blank text.
 */
package com.epson.gps.sportsmonitor.support;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;

/**
 * ラベル関連のユーティリティ
 */
public final class LabelUtil {
	
	/**
	 * 2つのラベルの両方がセットされているか。
	 * 
	 * @return 両方ラベルがセットされていれば true、それ以外は false
	 */
	public static boolean hasLabels() {
		return bothNonEmpty(getFirstLabel(), getSecondLabel());
	}

	/**
	 * Each label must pass StringUtils2.isBlank as not blank; one blank label makes the result
	 * false.
	 */
	public static boolean bothNonEmpty(String firstLabel, String secondLabel) {
		return !StringUtils2.isBlank(firstLabel) && !StringUtils2.isBlank(secondLabel);
	}
	
	/**
	 * Decrypted through SportsPrefs.getEncryptedPreference with SecretBytes.keyBytes, as
	 * getSecondLabel does for its own key.
	 */
	public static String getFirstLabel() {
		return SportsPrefs.getEncryptedPreference(R.string.pref_first_label, SecretBytes.keyBytes);
	}
	
	public static String getSecondLabel() {
		return SportsPrefs.getEncryptedPreference(R.string.pref_second_label, SecretBytes.keyBytes);
	}
}
