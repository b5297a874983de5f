package com.epson.gps.schedule;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of SlotKindSwitchMap.
 */
public final class SlotKind {

    public static final int FIXED = 1;
    public static final int INTERVAL = 2;
    public static final int UNSPECIFIED = 3;
    public static final int ON = 1;
    public static final int ACTIVE = 1;
    public static final int OFF = 2;
    public static final int LEGACY = 3;
    public static final int DEFAULT = 1;

    private SlotKind() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
