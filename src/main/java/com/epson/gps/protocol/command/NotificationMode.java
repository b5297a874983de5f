package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 to 2, then FOURTH for any other; DEFAULT, which the sf850 normalizers store over an unknown code, is FIRST.
 */
public final class NotificationMode {

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int DEFAULT = FIRST;
    public static final int UNKNOWN = 4;

    private NotificationMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4};
    }
}
