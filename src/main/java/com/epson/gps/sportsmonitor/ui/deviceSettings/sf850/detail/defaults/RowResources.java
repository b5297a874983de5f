/*
 * Row defaults for the profile that SettingsDefaults.createItemGroup builds: fixed offset and
 * format ids, plus a scale chosen by mode.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.data.interval.ValueType;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.SortOrder;

public final class RowResources {
    public static final int rowIconId = LinkMode.DEFAULT;
    public static final int rowColorId = ValueType.DEFAULT;

    public static int rowStyle(int mode) {
        // METRIC maps to SortOrder.METRIC and IMPERIAL to SortOrder.IMPERIAL. Index 3 (CUSTOM) and
        // an unmapped 0 both fall to SortOrder.CUSTOM, and a mode outside the array bounds throws.
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return SortOrder.METRIC;
            case 2:
                return SortOrder.IMPERIAL;
            default:
                return SortOrder.CUSTOM;
        }
    }
}
