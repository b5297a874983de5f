package com.epson.gps.device.settings.profile;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class UnitMode {
    public static final int LOWER_LIMIT = 1;
    public static final int UPPER_LIMIT = 2;

    public static int[] values() {
        return new int[]{LOWER_LIMIT, UPPER_LIMIT};
    }
}
