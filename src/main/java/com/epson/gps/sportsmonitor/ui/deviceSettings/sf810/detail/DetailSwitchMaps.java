package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;

/**
 * Turns a 1-based Mode value into a switch case: METRIC gives 1, IMPERIAL 2 and OTHER 3.
 */
final class DetailSwitchMaps {
    // Maps a 1-based unit mode value to its case index in the settings factory.
    static final int[] modeSwitch = new int[Mode.values().length];

    static {
        // If a constant is missing at run time, its entry stays 0 and class initialisation still
        // succeeds.
        try {
            modeSwitch[Mode.METRIC - 1] = 1;
        } catch( NoSuchFieldError e ) {}
        try {
            modeSwitch[Mode.IMPERIAL - 1] = 2;
        } catch( NoSuchFieldError e ) {}
        try {
            modeSwitch[Mode.THIRD - 1] = 3;
        } catch( NoSuchFieldError e ) {}
    }
}
