/*
 * Supplies the unit kind default and the Range objects ZoneNormalizer checks entry channels and
 * thresholds against; each call builds a new Range.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;

public final class HeartRateLimits {
    public static final int heartRateKind = LapUnitType.DEFAULT;

    public static Range<Integer> defaultRange() {
        return new Range<>(1, 60);
    }

    /**
     * Both branches return 100 to 10000, so modeType does not change the result.
     */
    public static Range<Integer> rangeFor(final int modeType) {
        if (modeType == Mode.SECONDARY) {
            return new Range<>(100, 10000);
        }
        return new Range<>(100, 10000);
    }
}
