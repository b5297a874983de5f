package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SoundMode {
    public static final int ON = 1;
    public static final int OFF = 2;

    public static int[] values() {
        return new int[]{ON, OFF};
    }
}
