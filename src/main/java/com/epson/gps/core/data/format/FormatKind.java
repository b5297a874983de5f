package com.epson.gps.core.data.format;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class FormatKind {
    public static final int SECONDARY = 1;
    public static final int PRIMARY = 2;

    public static int[] values() {
        return new int[]{SECONDARY, PRIMARY};
    }
}
