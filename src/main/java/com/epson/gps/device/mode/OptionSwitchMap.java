package com.epson.gps.device.mode;

// Maps each mode value to the case number used by the switches in SingleByteMode.
final class OptionSwitchMap {

    /**
     * Indexed by constant minus one; entries left at zero fall to the default branch.
     */
    static final int[] MODE = new int[ModeOption.values().length];

    static {
        MODE[ModeOption.VALUE_0 - 1] = 1;
        MODE[ModeOption.VALUE_1 - 1] = 2;
        MODE[ModeOption.VALUE_2 - 1] = 3;
        MODE[ModeOption.INVALID - 1] = 4;
        MODE[ModeOption.VALUE_4 - 1] = 5;
    }

}
