package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class HourFormat {
    public static final int HOUR12 = 1;
    public static final int HOUR24 = 2;

    public static int[] values() {
        return new int[]{HOUR12, HOUR24};
    }
}
