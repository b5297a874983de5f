package com.epson.gps.device.mode;

// Maps each mode value to the case number used by the switch in ExtendedMode.
final class ExtendedSwitchMap {

    /**
     * VALUE_4 takes case 4 and INVALID case 5, so INVALID hits the default branch.
     */
    static final int[] MODE = new int[ModeOption.values().length];

    static {
        MODE[ModeOption.VALUE_0 - 1] = 1;
        MODE[ModeOption.VALUE_1 - 1] = 2;
        MODE[ModeOption.VALUE_2 - 1] = 3;
        MODE[ModeOption.VALUE_4 - 1] = 4;
        MODE[ModeOption.INVALID - 1] = 5;
    }

}
