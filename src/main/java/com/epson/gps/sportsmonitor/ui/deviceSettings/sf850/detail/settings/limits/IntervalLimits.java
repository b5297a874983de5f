/*
 * Supplies interval and count bounds by unit system. IMPERIAL allows intervals of 60..1500 and
 * others 60..900, counts are 100..99900 either way, and the default interval range ignores units.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.a.d.packet.SettingMode;

public final class IntervalLimits {
    public static final int defaultUnit = SettingMode.RATE;

    /**
     * Unit is 1-based, so a unit of 0 indexes -1 and throws ArrayIndexOutOfBoundsException.
     */
    public static Range<Integer> intervalRange(int unit) {
        switch (IntervalLimitsSwitchMap.unitSystems[unit - 1]) {
            case 1:
                return new Range<>(60, 1500);
            default:
                return new Range<>(60, 900);
        }
    }

    public static Range<Integer> defaultIntervalRange() {
        return new Range<>(1, 99);
    }

    public static Range<Integer> countRange(int unit) {
        switch (IntervalLimitsSwitchMap.unitSystems[unit - 1]) {
            case 1:
                return new Range<>(100, 99900);
            default:
                return new Range<>(100, 99900);
        }
    }
}
