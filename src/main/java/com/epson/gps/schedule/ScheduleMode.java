package com.epson.gps.schedule;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of ScheduleModeSwitchMap.
 */
public final class ScheduleMode {

    public static final int SINGLE = 1;
    public static final int REPEAT = 2;
    public static final int CYCLE = 3;
    public static final int NONE = 4;
    public static final int ONE_BELL = 1;
    public static final int SMART = 2;
    public static final int ONCE = 3;
    public static final int LEGACY = 4;
    public static final int DEFAULT = 1;

    private ScheduleMode() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4};
    }
}
