package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then NONE; the ordinal names are the same values.
 */
public final class DeviceKind {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_1 = 2;
    public static final int SECOND = 2;
    public static final int NONE = 3;
    public static final int THIRD = 3;
    public static final int DEFAULT = 1;
    public static final int CUSTOM = 2;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int UNKNOWN = 3;

    private DeviceKind() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
