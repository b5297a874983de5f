package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. One-letter names numbered by their place in a..z; KIND_A to KIND_D are the kinds at wire index 0 to 3, as a to d are.
 */
public final class ItemKind {

    public static final int a = 1;
    public static final int KIND_A = 1;
    public static final int b = 2;
    public static final int KIND_B = 2;
    public static final int c = 3;
    public static final int KIND_C = 3;
    public static final int d = 4;
    public static final int KIND_D = 4;
    public static final int e = 5;
    public static final int f = 6;
    public static final int h = 8;
    public static final int i = 9;
    public static final int l = 12;
    public static final int KIND_UNKNOWN = 13;

    private ItemKind() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    }
}
