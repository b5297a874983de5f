package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.core.data.autolap.RecordKind;
import com.epson.gps.core.data.autolap.RecordRate;
import com.epson.gps.core.data.autolap.RecordScale;

public final class TileResources {
    public static final int tileIconId = RecordKind.DEFAULT;
    public static final int tileColorId = RecordRate.DEFAULT;

    /**
     * mode must be 1..indices.length. Index 1 gives METRIC, 2 gives IMPERIAL, and anything else,
     * including unmapped slots, gives CUSTOM.
     */
    public static int modeIcon(int mode) {
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return RecordScale.METRIC;
            case 2:
                return RecordScale.IMPERIAL;
            default:
                return RecordScale.CUSTOM;
        }
    }
}
