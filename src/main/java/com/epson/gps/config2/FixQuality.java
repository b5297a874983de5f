package com.epson.gps.config2;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of ConfigSwitchMap.
 */
public final class FixQuality {

    public static final int ON = 1;
    public static final int OFF = 2;
    public static final int UNKNOWN = 3;
    public static final int GPS = 1;
    public static final int MALE = 1;
    public static final int GLONASS = 2;
    public static final int LEGACY = 3;
    public static final int DEFAULT = 1;

    private FixQuality() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
