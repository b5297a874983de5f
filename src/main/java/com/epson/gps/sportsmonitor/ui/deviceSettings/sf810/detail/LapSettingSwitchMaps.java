package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.RateType;

/**
 * Switch cases of ActivityATLapSetting, indexed by value - 1: the lap type (1 time, 2 distance),
 * the unit system (1 metric, 2 imperial) and the record's rate (1 a single lap, 2 every lap).
 */
final class LapSettingSwitchMaps {
    static final int[] unitCases = new int[LapUnitType.values().length];
    static final int[] modeCases = new int[Mode.values().length];
    static final int[] rateCases = new int[RateType.values().length];

    static {
        unitCases[LapUnitType.TIME - 1] = 1;
        unitCases[LapUnitType.DISTANCE - 1] = 2;
        modeCases[Mode.METRIC - 1] = 1;
        modeCases[Mode.IMPERIAL - 1] = 2;
        rateCases[RateType.FIXED - 1] = 1;
        rateCases[RateType.COUNTED - 1] = 2;
    }
}
