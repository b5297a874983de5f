package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID; DEFAULT, which the sf850 normalizers store over an unknown code, is FIRST; the ordinal names are the same values.
 */
public final class ColorOption {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_1 = 2;
    public static final int SECOND = 2;
    public static final int INVALID = 3;
    public static final int DEFAULT = FIRST;
    public static final int THIRD = 3;
    public static final int ON = 1;
    public static final int OFF = 2;
    public static final int UNKNOWN = 3;

    private ColorOption() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
