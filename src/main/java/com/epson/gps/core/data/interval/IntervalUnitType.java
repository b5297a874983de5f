package com.epson.gps.core.data.interval;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class IntervalUnitType {
    public static final int DISTANCE = 1;
    public static final int TIME = 2;

    public static int[] values() {
        return new int[]{DISTANCE, TIME};
    }
}
