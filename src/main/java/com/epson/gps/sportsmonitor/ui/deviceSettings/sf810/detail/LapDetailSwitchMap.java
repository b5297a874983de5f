package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.core.model.config.LapOption;

/**
 * Switch cases of ActivityScreenLapDetail, indexed by value - 1: the lap screen's layout.
 */
final class LapDetailSwitchMap {
    static final int[] options = new int[LapOption.values().length];

    static {
        options[LapOption.FIRST - 1] = 1;
        options[LapOption.SECOND - 1] = 2;
    }
}
