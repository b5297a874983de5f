/*
 * Holds a lookup from SettingColor values, shifted down by one, to the case numbers
 * BasePreferenceFragment switches on: INVISIBLE gives 1, INVALID gives 2, and every other slot
 * stays 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.support.SettingColor;

/** SettingColor -> switch index used by BasePreferenceFragment */
final class PreferenceTypeMap {
    static final int[] ordinalMap = new int[SettingColor.INVALID];
    static {
        try {
            ordinalMap[SettingColor.INVISIBLE - 1] = 1;
        } catch (final NoSuchFieldError e) {
            // ignore
        }
        try {
            ordinalMap[SettingColor.INVALID - 1] = 2;
        } catch (final NoSuchFieldError e) {
            // ignore
        }
    }
}
