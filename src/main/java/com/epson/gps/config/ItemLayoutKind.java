package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. One-letter names numbered by their place in a..z.
 * UNKNOWN, the last, marks a value that is unset or that the table leaves empty.
 */
public final class ItemLayoutKind {

    public static final int a = 1;
    public static final int b = 2;
    public static final int UNKNOWN = 3;

    private ItemLayoutKind() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
