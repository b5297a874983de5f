/*
 * Public case table shared with LimitApplier: IMPERIAL maps to 1 and METRIC to 2, while other Mode
 * slots stay 0 and so use the metric branch.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.clock.format.Mode;

// Maps unit system values to switch case indices.
public final class UnitSystemSwitchMap {
    public static final int[] unitSystems = new int[Mode.values().length];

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
