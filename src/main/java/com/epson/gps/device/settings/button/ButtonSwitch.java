package com.epson.gps.device.settings.button;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ButtonSwitch {
    public static final int ON = 1;
    public static final int OFF = 2;

    public static int[] values() {
        return new int[]{ON, OFF};
    }
}
