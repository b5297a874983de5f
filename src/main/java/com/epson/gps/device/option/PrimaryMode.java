package com.epson.gps.device.option;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of OptionMaps.
 */
public final class PrimaryMode {

    public static final int VALUE_0 = 1;
    public static final int VALUE_1 = 2;
    public static final int INVALID = 3;

    private PrimaryMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
