package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class UpdateInterval {
    public static final int LONG = 1;
    public static final int AUTO = 2;
    public static final int SHORT = 3;

    public static int[] values() {
        return new int[]{LONG, AUTO, SHORT};
    }
}
