package com.epson.gps.core.data.track;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID.
 */
public final class DistanceUnit {

    public static final int MILE = 1;
    public static final int KILOMETER = 2;
    public static final int INVALID = 3;
    public static final int DEFAULT = 1;
    public static final int LEGACY = 3;

    private DistanceUnit() {
    }
}
