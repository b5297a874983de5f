package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. RANGE_D is the unset value.
 */
public final class SettingsRange {

    public static final int RANGE_A = 1;
    public static final int RANGE_B = 2;
    public static final int RANGE_C = 3;
    public static final int RANGE_D = 4;

    private SettingsRange() {
    }
}
