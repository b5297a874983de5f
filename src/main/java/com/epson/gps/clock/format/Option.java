package com.epson.gps.clock.format;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then UNSET; the ordinal names are the same values.
 */
public final class Option {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_1 = 2;
    public static final int SECOND = 2;
    public static final int UNSET = 3;
    public static final int THIRD = 3;
    public static final int ON = 1;
    public static final int OFF = 2;
    public static final int UNKNOWN = 3;
    public static final int DEFAULT = 1;

    private Option() {
    }
}
