package com.epson.gps.clock.format;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0, 30 and 60, then UNSET; the ordinal names are the same values.
 */
public final class Interval {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_30 = 2;
    public static final int SECOND = 2;
    public static final int CODE_60 = 3;
    public static final int THIRD = 3;
    public static final int UNSET = 4;
    public static final int FOURTH = 4;
    public static final int OFF = 1;
    public static final int HALF_HOUR = 2;
    public static final int ONE_HOUR = 3;
    public static final int UNKNOWN = 4;
    public static final int DEFAULT = 1;

    private Interval() {
    }
}
