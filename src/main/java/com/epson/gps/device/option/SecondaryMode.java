package com.epson.gps.device.option;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of OptionMaps.
 */
public final class SecondaryMode {

    public static final int VALUE_0 = 1;
    public static final int VALUE_1 = 2;
    public static final int INVALID = 3;

    private SecondaryMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
