/*
 * Holds lookup arrays that turn SettingKey and FixMode constants, indexed by the constant minus
 * one, into the case numbers 1 to 3 used by the switches in StandardRecord; slots never assigned
 * stay 0 and reach the default branch.
 */
package com.epson.gps.config2;

import com.epson.gps.data.SettingKey;

// Switch case indices for SettingKey and FixMode values used by StandardRecord.
final class StandardRecordSwitchMap {
	static final int[] settingKeys = new int[SettingKey.values().length];
	static final int[] fixModes;

	static {
		// A missing constant leaves its slot at 0 instead of failing class initialization.
		try {
			settingKeys[SettingKey.KEY_ALTITUDE_BAROMETER - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			settingKeys[SettingKey.KEY_ALTITUDE_GPS - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			settingKeys[SettingKey.KEY_ALTITUDE_MAP - 1] = 3;
		} catch (NoSuchFieldError e) {}
		fixModes = new int[FixMode.values().length];
		try {
			fixModes[FixMode.MODEL_A430 - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			fixModes[FixMode.MODEL_A410 - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			fixModes[FixMode.MODEL_UNKNOWN - 1] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
