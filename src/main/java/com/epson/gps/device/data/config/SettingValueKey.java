package com.epson.gps.device.data.config;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SettingValueKey {
    public static final int UNKNOWN = 1;
    public static final int ON = 2;
    public static final int OFF = 3;
    public static final int AUTO = 4;
    public static final int MANUAL_PUSH = 5;

    public static int[] values() {
        return new int[]{UNKNOWN, ON, OFF, AUTO, MANUAL_PUSH};
    }
}
