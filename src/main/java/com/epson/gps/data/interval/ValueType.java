package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of the RecordTable maps; FOURTH is UNSUPPORTED.
 */
public final class ValueType {

    public static final int TYPE_0 = 1;
    public static final int TYPE_1_RECORD20 = 2;
    public static final int TYPE_1_RECORD36 = 3;
    public static final int UNSUPPORTED = 4;
    public static final int FOURTH = 4;
    public static final int DEFAULT = 1;
    public static final int INVALID = 4;

    private ValueType() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4};
    }
}
