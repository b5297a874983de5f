package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class DataDisplay {
    public static final int AUTO = 1;
    public static final int MAN = 2;

    public static int[] values() {
        return new int[]{AUTO, MAN};
    }
}
