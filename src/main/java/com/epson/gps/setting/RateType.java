package com.epson.gps.setting;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then UNKNOWN.
 */
public final class RateType {

    public static final int RATE_1 = 1;
    public static final int RATE_2 = 2;
    public static final int UNKNOWN = 3;
    public static final int FIXED = 1;
    public static final int LIST = 2;
    public static final int COUNTED = 2;
    public static final int DEFAULT = 1;
    public static final int INVALID = 3;

    private RateType() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
