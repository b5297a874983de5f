/*
 * Values for the summary profile that SettingsDefaults.createSummaryItem builds: two fixed ids, a
 * mode-dependent style and a minute count.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.a.d.packet.Mode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.a.d.packet.Switch2;

public final class DisplayMapper {
    public static final int timeFormatIdA = State.ZERO;
    public static final int timeFormatIdB = Switch2.ZERO;

    public static int styleFor(int mode) {
        // mode is a 1-based Mode value looked up in ModeSwitchMap: METRIC gives ZERO and IMPERIAL
        // gives ONE. CUSTOM or an unmapped 0 gives INVALID, and a mode below 1 or above the array
        // length throws ArrayIndexOutOfBoundsException.
        switch (ModeSwitchMap.indices[mode - 1]) {
            case 1:
                return Mode.ZERO;
            case 2:
                return Mode.ONE;
            default:
                return Mode.INVALID;
        }
    }

    /**
     * true gives 0 and false gives 60; createSummaryItem passes true.
     */
    public static int minutesFor(boolean enabled) {
        if (enabled) {
            return 0;
        }
        return 60;
    }
}
