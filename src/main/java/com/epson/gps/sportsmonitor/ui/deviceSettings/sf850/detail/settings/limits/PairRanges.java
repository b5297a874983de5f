/*
 * Gives the kind default and the limit range 0..39 for SettingsNormalizer2; out-of-range limits
 * reset to 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.Level;

public final class PairRanges {

    public static final int defaultPairKey = Level.DEFAULT;

    public static Range<Integer> pairRange() {
        return new Range<>(0, 39, 0);
    }

}
