package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the data.interval switch maps.
 */
public final class RepeatMode {

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;

    private RepeatMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
