package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;

/**
 * Switch cases of ActivityIntervalSetting, indexed by value - 1: the unit system (1 metric, 2
 * imperial) and the two halves of an interval (1 time, 2 distance).
 */
final class IntervalSettingSwitchMap {
    static final int[] modes = new int[Mode.values().length];
    static final int[] kinds = new int[RepeatMode.values().length];
    static final int[] units = new int[ProgramMode.values().length];

    static {
        modes[Mode.METRIC - 1] = 1;
        modes[Mode.IMPERIAL - 1] = 2;
        kinds[RepeatMode.FIRST - 1] = 1;
        kinds[RepeatMode.SECOND - 1] = 2;
        units[ProgramMode.FIRST - 1] = 1;
        units[ProgramMode.SECOND - 1] = 2;
    }
}
