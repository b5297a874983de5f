/*
 * Gives the checksum default and the flags range 1..10 for SettingsNormalizer2; out-of-range flags
 * reset to 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.Kind;

public final class IntervalRanges {
    public static final int defaultIntervalKey = Kind.DEFAULT;

    public static Range<Integer> intervalRange() {
        return new Range<>(1, 10, 1);
    }
}
