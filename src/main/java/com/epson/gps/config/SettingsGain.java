package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. GAIN_C is the unset value.
 */
public final class SettingsGain {

    public static final int GAIN_A = 1;
    public static final int GAIN_B = 2;
    public static final int GAIN_C = 3;

    private SettingsGain() {
    }
}
