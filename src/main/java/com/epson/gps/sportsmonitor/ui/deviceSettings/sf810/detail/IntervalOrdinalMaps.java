package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.data.interval.LinkMode;

/**
 * Switch cases of IntervalSettingFragment, indexed by value - 1: the link mode of a profile (1 a
 * single first interval, 2 every interval in turn).
 */
final class IntervalOrdinalMaps {
    static final int[] linkModeOrdinals = new int[LinkMode.values().length];

    static {
        linkModeOrdinals[LinkMode.MODE_0 - 1] = 1;
        linkModeOrdinals[LinkMode.MODE_1 - 1] = 2;
    }
}
