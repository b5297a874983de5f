package com.epson.gps.clock.format;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 to 2, then UNSET; the ordinal names are the same values.
 */
public final class Range {

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int UNSET = 4;
    public static final int FOURTH = 4;
    public static final int STEP_ONLY = 1;
    public static final int HEIGHT_ONLY = 2;
    public static final int STEP_AND_HEIGHT = 3;
    public static final int UNKNOWN = 4;
    public static final int DEFAULT = 1;

    private Range() {
    }
}
