package com.epson.gps.core.device.packet;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class UnitSystem {
    public static final int METRIC = 1;
    public static final int IMPERIAL = 2;

    public static int[] values() {
        return new int[]{METRIC, IMPERIAL};
    }
}
