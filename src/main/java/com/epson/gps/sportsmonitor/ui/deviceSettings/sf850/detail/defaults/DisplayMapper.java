package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.target.ProfileAltTimeFormat;
import com.epson.gps.core.data.target.ProfileStyle;
import com.epson.gps.core.data.target.ProfileTimeFormat;

public final class DisplayMapper {
    public static final int timeFormatIdA = ProfileTimeFormat.DEFAULT;
    public static final int timeFormatIdB = ProfileAltTimeFormat.DEFAULT;

    /**
     * mode must be 1..indices.length. Index 1 gives METRIC, 2 gives IMPERIAL, and others give
     * CUSTOM.
     */
    public static int styleFor(int mode) {
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return ProfileStyle.METRIC;
            case 2:
                return ProfileStyle.IMPERIAL;
            default:
                return ProfileStyle.CUSTOM;
        }
    }

    /**
     * Returns 0 when enabled and 60 otherwise.
     */
    public static int minutesFor(boolean enabled) {
        if (enabled) {
            return 0;
        }
        return 60;
    }
}
