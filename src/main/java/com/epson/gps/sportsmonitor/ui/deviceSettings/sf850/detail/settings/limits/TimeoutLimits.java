/*
 * Supplies the first-state kind default and the Range objects SettingsNormalizer checks level,
 * extraA and tertiary values against; each call builds a new Range.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.FlagState;

public final class TimeoutLimits {
    public static final int timeoutKind = FlagState.DEFAULT;

    public static Range<Integer> defaultRange() {
        return new Range<>(0, 4, 0);
    }

    public static Range<Integer> extendedRange() {
        return new Range<>(5, 180, 60);
    }

    /**
     * scaleType is compared with SortOrder.SECONDARY, giving 60 to 1500 for it and 60 to 900 for
     * any other value.
     */
    public static Range<Integer> rangeFor(final int scaleType) {
        // Limits
        if (scaleType == SortOrder.SECONDARY) {
            return new Range<>(60, 1500);
        }
        return new Range<>(60, 900);
    }
}
