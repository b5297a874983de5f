package com.epson.gps.setting;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then UNKNOWN.
 */
public final class LapUnitType {

    public static final int DISTANCE = 1;
    public static final int TIME = 2;
    public static final int UNKNOWN = 3;
    public static final int DEFAULT = 1;
    public static final int INVALID = 3;

    private LapUnitType() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
