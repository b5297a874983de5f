package com.epson.gps.core.data.almanac;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID.
 */
public final class AlmanacFormat {

    public static final int CODE_0 = 1;
    public static final int CODE_1 = 2;
    public static final int INVALID = 3;

    private AlmanacFormat() {
    }
}
