/*
 * Supplies the pace kind default and the Range objects SettingsNormalizer checks interval and
 * primary values against; each call returns a new Range.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.RepeatMode;

public final class
PaceLimits {
    public static final int paceKind = RepeatMode.DEFAULT;

    public static Range<Integer> defaultRange() {
        return new Range<>(10, 3600);
    }

    // Pace Limits
    public static Range<Integer> rangeFor(final int modeType) {
        // Pace Limits
        if (modeType == Mode.SECONDARY) {
            // This branch and the one below both return 100 to 10000, so modeType has no effect on
            // the result.
            return new Range<>(100, 10000);
        }
        return new Range<>(100, 10000);
    }
}
