package com.epson.gps.core.data.track;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID.
 */
public final class SpeedUnit {

    public static final int MILES_PER_HOUR = 1;
    public static final int KILOMETERS_PER_HOUR = 2;
    public static final int INVALID = 3;
    public static final int DEFAULT = 1;
    public static final int LEGACY = 3;

    private SpeedUnit() {
    }
}
