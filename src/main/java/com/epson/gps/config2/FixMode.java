package com.epson.gps.config2;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the config2 switch maps.
 */
public final class FixMode {

    public static final int MODEL_A430 = 1;
    public static final int MODEL_A410 = 2;
    public static final int MODEL_UNKNOWN = 3;

    private FixMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
