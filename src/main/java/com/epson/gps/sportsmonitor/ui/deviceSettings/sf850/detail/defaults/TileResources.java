/*
 * Kind and rate defaults, plus a scale chosen by mode, for the record that
 * SettingsDefaults.createGraphItem builds.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.RateType;
import com.epson.gps.setting.ScaleType;

public final class TileResources {
    public static final int tileIconId = RecordKind.DEFAULT;
    public static final int tileColorId = RateType.DEFAULT;

    public static int modeIcon(int mode) {
        // METRIC gives ScaleType.METRIC and IMPERIAL gives ScaleType.IMPERIAL; CUSTOM and an
        // unmapped 0 give ScaleType.CUSTOM. A mode below 1 or above the ModeSwitchMap length
        // throws ArrayIndexOutOfBoundsException.
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return ScaleType.METRIC;
            case 2:
                return ScaleType.IMPERIAL;
            default:
                return ScaleType.CUSTOM;
        }
    }
}
