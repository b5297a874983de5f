package com.epson.gps.setting;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then UNKNOWN.
 */
public final class ScaleType {

    public static final int SCALE_1 = 1;
    public static final int SCALE_2 = 2;
    public static final int UNKNOWN = 3;
    public static final int METRIC = 1;
    public static final int IMPERIAL = 2;
    public static final int CUSTOM = 3;
    public static final int DEFAULT = 1;
    public static final int INVALID = 3;

    private ScaleType() {
    }
}
