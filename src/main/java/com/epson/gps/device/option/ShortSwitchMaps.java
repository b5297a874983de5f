package com.epson.gps.device.option;

// Maps each mode value to the case number used by the switches in ShortSetting.
final class ShortSwitchMaps {

    /**
     * Same scheme as OptionMaps for the two modes ShortSetting encodes; INVALID maps to case 3 and
     * returns null.
     */
    static final int[] TERTIARY = new int[PaceMode.values().length];
    static final int[] PRIMARY;

    static {
        TERTIARY[PaceMode.VALUE_0 - 1] = 1;
        TERTIARY[PaceMode.VALUE_1 - 1] = 2;
        TERTIARY[PaceMode.INVALID - 1] = 3;
        PRIMARY = new int[PrimaryMode.values().length];
        PRIMARY[PrimaryMode.VALUE_0 - 1] = 1;
        PRIMARY[PrimaryMode.VALUE_1 - 1] = 2;
        PRIMARY[PrimaryMode.INVALID - 1] = 3;
    }

}
