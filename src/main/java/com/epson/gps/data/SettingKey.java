package com.epson.gps.data;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Keys passed to the packet getters and setters; each is distinct.
 */
public final class SettingKey {

    public static final int RAW = 1;
    public static final int SCALED = 2;
    public static final int SHIFTED = 3;
    public static final int VALUE = 4;
    public static final int HIGH_PART = 5;
    public static final int LOW_PART = 6;
    public static final int KEY_ALTITUDE_BAROMETER = 7;
    public static final int KEY_ALTITUDE_GPS = 8;
    public static final int KEY_ALTITUDE_MAP = 9;
    public static final int MAIN = 10;
    public static final int HIGH_BYTE = 11;
    public static final int METRIC = 12;
    public static final int IMPERIAL = 13;
    public static final int WEIGHT = 14;
    public static final int THRESHOLD = 15;
    public static final int CHANNEL = 16;
    public static final int DISTANCE = 17;
    public static final int PRIMARY = 12;
    public static final int SECONDARY = 13;
    public static final int THRESHOLD_FIRST = 16;
    public static final int THRESHOLD_SECOND = 17;

    private SettingKey() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    }
}
