package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 to 5, then INVALID; DEFAULT, which the sf850 normalizers store over an unknown code, is FIRST; the ordinal names are the same values.
 */
public final class Rate {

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
    public static final int CODE_5 = 6;
    public static final int SIXTH = 6;
    public static final int INVALID = 7;
    public static final int DEFAULT = FIRST;
    public static final int SEVENTH = 7;
    public static final int NONE = 1;
    public static final int LEVEL = 2;
    public static final int INTERVAL = 3;
    public static final int TARGET = 4;
    public static final int TIME = 5;
    public static final int DISTANCE = 6;
    public static final int UNKNOWN = 7;
    public static final int OTHER = 7;

    private Rate() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7};
    }
}
