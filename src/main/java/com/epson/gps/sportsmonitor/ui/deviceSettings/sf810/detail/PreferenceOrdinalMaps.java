package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;

/**
 * Switch cases of ActivityIntervalDetailSetting, indexed by value - 1: each half of an interval
 * (1 distance, 2 time) and the unit system (1 km, 2 mile).
 */
final class PreferenceOrdinalMaps {
    static final int[] modeOrdinals = new int[RepeatMode.values().length];
    static final int[] unitOrdinals = new int[ProgramMode.values().length];
    static final int[] unitModeOrdinals = new int[Mode.values().length];

    static {
        modeOrdinals[RepeatMode.SECOND - 1] = 1;
        modeOrdinals[RepeatMode.FIRST - 1] = 2;
        unitOrdinals[ProgramMode.SECOND - 1] = 1;
        unitOrdinals[ProgramMode.FIRST - 1] = 2;
        unitModeOrdinals[Mode.METRIC - 1] = 1;
        unitModeOrdinals[Mode.IMPERIAL - 1] = 2;
    }
}
