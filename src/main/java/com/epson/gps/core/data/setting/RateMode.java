package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class RateMode {
    public static final int NOT_MODIFIED = 1;
    public static final int MODIFIED = 2;

    public static int[] values() {
        return new int[]{NOT_MODIFIED, MODIFIED};
    }
}
