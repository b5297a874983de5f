package com.epson.gps.device.settings.button;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class CustomFunction {
    public static final int VALUE = 1;
    public static final int INTERVAL = 2;
    public static final int LAP_COUNT = 3;
    public static final int UPPER_LIMIT = 4;

    public static int[] values() {
        return new int[]{VALUE, INTERVAL, LAP_COUNT, UPPER_LIMIT};
    }
}
