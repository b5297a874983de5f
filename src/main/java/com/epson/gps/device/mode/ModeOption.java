package com.epson.gps.device.mode;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the device.mode switch maps.
 */
public final class ModeOption {

    public static final int VALUE_0 = 1;
    public static final int VALUE_1 = 2;
    public static final int VALUE_2 = 3;
    public static final int INVALID = 4;
    public static final int VALUE_4 = 5;

    private ModeOption() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5};
    }
}
