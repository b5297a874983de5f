package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.RateType;

/**
 * Switch cases of ActivityATLapDetailSetting, indexed by value - 1: the record's rate (1 every lap
 * numbered, 2 a single lap), the lap type (1 distance, 2 time) and the unit system (1 km, 2 mile).
 */
final class LapSwitchMaps {
    static final int[] MODE = new int[RateType.values().length];
    static final int[] LAP_TYPE = new int[LapUnitType.values().length];
    static final int[] UNIT = new int[Mode.values().length];

    static {
        MODE[RateType.COUNTED - 1] = 1;
        MODE[RateType.FIXED - 1] = 2;
        LAP_TYPE[LapUnitType.DISTANCE - 1] = 1;
        LAP_TYPE[LapUnitType.TIME - 1] = 2;
        UNIT[Mode.METRIC - 1] = 1;
        UNIT[Mode.IMPERIAL - 1] = 2;
    }
}
