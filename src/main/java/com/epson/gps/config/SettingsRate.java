package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. RATE_D is the unset value.
 */
public final class SettingsRate {

    public static final int RATE_A = 1;
    public static final int RATE_B = 2;
    public static final int RATE_C = 3;
    public static final int RATE_D = 4;

    private SettingsRate() {
    }
}
