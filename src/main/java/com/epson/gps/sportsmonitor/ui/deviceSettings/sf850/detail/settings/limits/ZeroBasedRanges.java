/*
 * Gives the format default and the interval range 0..2 for SettingsNormalizer2; out-of-range
 * intervals reset to 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.Mode;

public final class ZeroBasedRanges {
    public static final int defaultZeroKey = Mode.DEFAULT;

    public static Range<Integer> zeroRange() {
        return new Range<>(0, 2, 0);
    }

}
