package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 to 4, then NONE; the ordinal names are the same values.
 */
public final class PaperSizeCode {

    public static final int CODE_0 = 1;
    public static final int FIRST = 1;
    public static final int CODE_1 = 2;
    public static final int SECOND = 2;
    public static final int CODE_2 = 3;
    public static final int THIRD = 3;
    public static final int CODE_3 = 4;
    public static final int FOURTH = 4;
    public static final int CODE_4 = 5;
    public static final int FIFTH = 5;
    public static final int NONE = 6;
    public static final int SIXTH = 6;
    public static final int UNSUPPORTED = 7;
    public static final int UNKNOWN = 6;

    private PaperSizeCode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7};
    }
}
