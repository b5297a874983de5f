package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the RecordTable maps; THIRD is UNSUPPORTED.
 */
public final class LinkMode {

    public static final int MODE_0 = 1;
    public static final int MODE_1 = 2;
    public static final int UNSUPPORTED = 3;
    public static final int THIRD = 3;
    public static final int LINKED = 1;
    public static final int UNLINKED = 2;
    public static final int STRIDED = 1;
    public static final int SAMPLED = 2;
    public static final int DEFAULT = 1;
    public static final int INVALID = 3;

    private LinkMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
