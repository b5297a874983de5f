package com.epson.gps.core.data.config;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ScreenLineCount {
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
    public static final int TRIPLE = 3;

    public static int[] values() {
        return new int[]{SINGLE, DOUBLE, TRIPLE};
    }
}
