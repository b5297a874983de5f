package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. MODE_E is the unset value.
 */
public final class SettingsMode {

    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    public static final int MODE_C = 3;
    public static final int MODE_D = 4;
    public static final int MODE_E = 5;

    private SettingsMode() {
    }
}
