package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class AutoLight {
    public static final int ON_3HOURS = 1;
    public static final int ON_1MONTH = 2;

    public static int[] values() {
        return new int[]{ON_3HOURS, ON_1MONTH};
    }
}
