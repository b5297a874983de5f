package com.epson.gps.data;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. One enum under each packet's names: the metric key (raw >> 8, or >> 12 / >> 16), the imperial key (raw / 412, / 10404 / 29727) and the raw key, as DeviceSetting28992 shows.
 */
public final class SettingKey {

    public static final int RAW = 1;
    public static final int SCALED = SettingKey.IMPERIAL;
    public static final int SHIFTED = SettingKey.METRIC;
    public static final int VALUE = RAW;
    public static final int HIGH_PART = SettingKey.METRIC;
    public static final int LOW_PART = SettingKey.IMPERIAL;
    public static final int KEY_ALTITUDE_BAROMETER = SettingKey.METRIC;
    public static final int KEY_ALTITUDE_GPS = SettingKey.IMPERIAL;
    public static final int KEY_ALTITUDE_MAP = RAW;
    public static final int MAIN = RAW;
    public static final int HIGH_BYTE = SettingKey.METRIC;
    public static final int METRIC = 12;
    public static final int IMPERIAL = 13;
    public static final int WEIGHT = RAW;
    public static final int THRESHOLD = RAW;
    public static final int CHANNEL = METRIC;
    public static final int DISTANCE = IMPERIAL;
    public static final int PRIMARY = 12;
    public static final int SECONDARY = 13;
    public static final int THRESHOLD_FIRST = METRIC;
    public static final int THRESHOLD_SECOND = IMPERIAL;

    private SettingKey() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    }
}
