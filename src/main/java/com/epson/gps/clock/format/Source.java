package com.epson.gps.clock.format;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 to 3, then UNSET; the ordinal names are the same values.
 */
public final class Source {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_1 = 2;
    public static final int SECOND = 2;
    public static final int CODE_2 = 3;
    public static final int THIRD = 3;
    public static final int CODE_3 = 4;
    public static final int FOURTH = 4;
    public static final int UNSET = 5;
    public static final int FIFTH = 5;
    public static final int AUTO = 1;
    public static final int HR = 2;
    public static final int STRIDE = 3;
    public static final int UNKNOWN = 5;
    public static final int DEFAULT = 1;

    private Source() {
    }
}
