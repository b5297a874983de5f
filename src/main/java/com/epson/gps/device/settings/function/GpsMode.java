package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class GpsMode {
    public static final int SELECTABLE = 1;
    public static final int CONTINUOUS = 2;

    public static int[] values() {
        return new int[]{SELECTABLE, CONTINUOUS};
    }
}
