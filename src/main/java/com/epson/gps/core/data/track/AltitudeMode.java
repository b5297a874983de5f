package com.epson.gps.core.data.track;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID.
 */
public final class AltitudeMode {

    public static final int FEET = 1;
    public static final int METER = 2;
    public static final int INVALID = 3;
    public static final int ON = 1;
    public static final int ALTITUDE = 1;
    public static final int OFF = 2;
    public static final int LEGACY = 3;
    public static final int DEFAULT = 1;

    private AltitudeMode() {
    }
}
