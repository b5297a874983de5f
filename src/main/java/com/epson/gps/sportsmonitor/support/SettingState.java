/*
 * Lists the per-setting states read from device_setting_compatible.csv, each pairing an optional
 * message string resource with a SettingColor value.
 */
package com.epson.gps.sportsmonitor.support;

import com.epson.gps.sportsmonitor.R;

public enum SettingState {
	// code はメッセージの文字列リソース ID (-1 はメッセージなし)。

	SUPPORT(-1, SettingColor.SUPPORTED),
	NOT_SUPPORT_INVISIBLE(-1, SettingColor.INVISIBLE),
	NOT_SUPPORT_INVALID(-1, SettingColor.INVALID),
	NOT_SUPPORT_UNREACHABLE(-1, SettingColor.INVISIBLE),
	NOT_SUPPORT_MSG1(R.string.model_based_info_p1, SettingColor.INVALID),
	NOT_SUPPORT_MSG2(R.string.model_based_info_p2, SettingColor.INVALID),
	NOT_SUPPORT_MSG3(R.string.model_based_info_p3, SettingColor.INVALID),
	NOT_SUPPORT_MSG4(R.string.model_based_info_p4, SettingColor.INVALID),
	NOT_SUPPORT_MSG5(R.string.model_based_info_p5, SettingColor.INVALID),
	/**
	 * Returned for ids with no CSV row and for unrecognized codes; it shares SUPPORT's color, yet
	 * isSupported is false for it.
	 */
	UNKNOUWN(-1, SettingColor.SUPPORTED);
	
	public final int code;
	public final int colorRes;
	
	private SettingState(int code, int color) {
		this.code = code;
		this.colorRes = color;
	}
	
	/**
	 * True only for the NOT_SUPPORT_MSG states, the only ones built with a string resource id.
	 */
	public final boolean hasCode() {
		return this.code != -1;
	}
	
	public final boolean isSupported() {
		switch (this) {
			case SUPPORT:
				return true;
		}
		return false;
	}

}
