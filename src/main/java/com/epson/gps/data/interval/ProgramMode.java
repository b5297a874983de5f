package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the data.interval switch maps.
 */
public final class ProgramMode {

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int CHANNEL = 1;
    public static final int SECONDARY = 2;
    public static final int DEFAULT = 1;
    public static final int INVALID = 3;
    public static final int KM = 1;
    public static final int KM_HALF = 2;

    private ProgramMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
