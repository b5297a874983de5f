/*
 * Supplies the ranges SettingsNormalizer2 applies to fields of a group head, plus the default for
 * its precision. Three-argument ranges send a value past either bound to the fallback, so
 * durationRange turns 7 into 0, while minuteRange and unitRange clamp to the nearer bound.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.Rate;

public final class LimitRanges {

    public static final int defaultLimitKey = Rate.DEFAULT;

    public static Range<Integer> durationRange() {
        return new Range<>(0, 4, 0);
    }

    public static Range<Integer> distanceRange() {
        return new Range<>(0, 2, 0);
    }

    public static Range<Integer> minuteRange() {
        return new Range<>(10, 1440);
    }

    public static Range<Integer> unitRange(int lengthFormat) {
        // Both branches give 100..100000, so lengthFormat only has to be a valid index.
        switch (ModeSwitchMap.indexMap[lengthFormat - 1]) {
            case 1: {
                return new Range<>(100, 100000);
            }
            default: {
                return new Range<>(100, 100000);
            }
        }
    }

    public static Range<Integer> countRange() {
        return new Range<>(0, 2, 0);
    }

}
