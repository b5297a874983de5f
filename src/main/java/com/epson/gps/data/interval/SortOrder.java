package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the RecordTable maps; THIRD is UNSUPPORTED.
 */
public final class SortOrder {

    public static final int ORDER_0 = 1;
    public static final int ORDER_1 = 2;
    public static final int UNSUPPORTED = 3;
    public static final int THIRD = 3;
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
    public static final int NATURAL = 1;
    public static final int REVERSED = 2;
    public static final int INVALID = 3;
    public static final int METRIC = 1;
    public static final int IMPERIAL = 2;
    public static final int CUSTOM = 3;

    private SortOrder() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
