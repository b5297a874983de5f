package com.epson.gps.a.d.packet;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of SettingsBlockSwitchMap.
 */
public final class FixQuality {

    public static final int MODEL_A430 = 1;
    public static final int MODEL_A410 = 2;
    public static final int MODEL_UNKNOWN = 3;

    private FixQuality() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
