/*
 * Gives DisplayLimits its case numbers: IMPERIAL becomes 1 and METRIC 2, while any other Mode slot
 * stays 0 and lands in those switches' default branch.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.Mode;

// Maps unit system values to switch case indices.
final class DisplayLimitsSwitchMap {
    static final int[] unitSystems = new int[Mode.values().length];

    static {
        try {
            unitSystems[Mode.IMPERIAL - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            unitSystems[Mode.METRIC - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
