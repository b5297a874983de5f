/*
 * Builds lookup tables, indexed by constant minus one, that turn SettingKey and FixQuality values
 * into the case numbers used by ConfigRecord's switches. Each entry is set in its own try block,
 * so a missing constant leaves its slot at 0, which the switches send to default.
 */
package com.epson.gps.config2;

import com.epson.gps.data.SettingKey;

/**
 * 設定パラメータ種類とモードを switch 用の番号に対応付けます。
 */
final class ConfigSwitchMap {
	static final int[] settingKey = new int[SettingKey.values().length];
	static final int[] fixQuality;

	static {
		try {
			settingKey[SettingKey.HIGH_PART - 1] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			settingKey[SettingKey.LOW_PART - 1] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			settingKey[SettingKey.VALUE - 1] = 3;
		} catch (NoSuchFieldError ignored) {}
		fixQuality = new int[FixQuality.values().length];
		try {
			fixQuality[FixQuality.ON - 1] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			fixQuality[FixQuality.OFF - 1] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			fixQuality[FixQuality.UNKNOWN - 1] = 3;
		} catch (NoSuchFieldError ignored) {}
	}
}
