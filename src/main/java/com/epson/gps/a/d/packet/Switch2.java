package com.epson.gps.a.d.packet;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then INVALID for any other byte.
 */
public final class Switch2 {

    public static final int ZERO = 1;
    public static final int ONE = 2;
    public static final int INVALID = 3;

    private Switch2() {
    }
}
