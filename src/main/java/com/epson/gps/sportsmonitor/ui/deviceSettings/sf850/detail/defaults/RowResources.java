package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.interval.ProfileFormat;
import com.epson.gps.core.data.interval.ProfileOffset;
import com.epson.gps.core.data.interval.ProfileScale;

public final class RowResources {
    public static final int rowIconId = ProfileOffset.DEFAULT;
    public static final int rowColorId = ProfileFormat.DEFAULT;

    /**
     * mode must be 1..indices.length. Index 1 gives METRIC, 2 gives IMPERIAL, and anything else,
     * including unmapped slots, gives CUSTOM.
     */
    public static int rowStyle(int mode) {
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return ProfileScale.METRIC;
            case 2:
                return ProfileScale.IMPERIAL;
            default:
                return ProfileScale.CUSTOM;
        }
    }
}
