/*
 * Numbers the settings items 1 to 35 in one unbroken run with no aliases. values() returns them in
 * that same order, so values()[k - 1] == k for every key k.
 */
package com.epson.gps.device.data.config;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SettingItemKey {
    public static final int GMT = 1;
    public static final int HEADING_UPDATE_TIME = 2;
    public static final int DATE = 3;
    public static final int TIME = 4;
    public static final int UNITS = 5;
    public static final int BACKLIGHT = 6;
    /**
     * GMT and UTC_OFFSET are separate codes (1 and 7), so a case for one never matches the other.
     */
    public static final int UTC_OFFSET = 7;
    public static final int DST = 8;
    public static final int STOPWATCH_MODE_AUTO_RESTART = 9;
    public static final int AUTO_FREEZE = 10;
    public static final int LANGUAGE = 11;
    public static final int KEY_TONE = 12;
    public static final int KEY_LOCK = 13;
    public static final int SLEEP_MODE = 14;
    public static final int SEARCH_STRENGTH = 15;
    public static final int STOPWATCH_FUNCTION_SETTING = 16;
    public static final int S_LOCK = 17;
    public static final int ALARM = 18;
    public static final int FORMAT_GPS_CHRONO_MEMORY = 19;
    /**
     * The RUNNING_ keys fill the contiguous range 20 to 32, so a test of key >= 20 && key <= 32
     * selects exactly them.
     */
    public static final int RUNNING_USER_NAME = 20;
    public static final int RUNNING_USER_GENDER = 21;
    public static final int RUNNING_USER_YEAR_OF_BIRTH = 22;
    public static final int RUNNING_USER_HEIGHT = 23;
    public static final int RUNNING_USER_WEIGHT = 24;
    public static final int RUNNING_USER_STRIDE_AUTO = 25;
    public static final int RUNNING_USER_STRIDE_MANUAL = 26;
    public static final int RUNNING_USER_HRZONE_AUTO = 27;
    public static final int RUNNING_USER_HRZONE_MANUAL = 28;
    public static final int RUNNING_USER_HRZONE_THRESHOLD_BPM = 29;
    public static final int RUNNING_USER_HRZONE = 30;
    public static final int RUNNING_WATCH_FACE = 31;
    public static final int RUNNING_HR_ALERT = 32;
    /**
     * The last three keys, 33 to 35, end the run. FINAL_ITEM is the largest value and equals
     * values().length.
     */
    public static final int GENERATION_LIMITED_ITEM = 33;
    public static final int COMMON_TRAILING_ITEM = 34;
    public static final int FINAL_ITEM = 35;

    /**
     * Builds a new 35-element array on each call, in declaration order, so a caller that changes
     * the returned array does not affect later calls.
     */
    public static int[] values() {
        return new int[]{GMT, HEADING_UPDATE_TIME, DATE, TIME, UNITS, BACKLIGHT, UTC_OFFSET, DST, STOPWATCH_MODE_AUTO_RESTART, AUTO_FREEZE, LANGUAGE, KEY_TONE, KEY_LOCK, SLEEP_MODE, SEARCH_STRENGTH, STOPWATCH_FUNCTION_SETTING, S_LOCK, ALARM, FORMAT_GPS_CHRONO_MEMORY, RUNNING_USER_NAME, RUNNING_USER_GENDER, RUNNING_USER_YEAR_OF_BIRTH, RUNNING_USER_HEIGHT, RUNNING_USER_WEIGHT, RUNNING_USER_STRIDE_AUTO, RUNNING_USER_STRIDE_MANUAL, RUNNING_USER_HRZONE_AUTO, RUNNING_USER_HRZONE_MANUAL, RUNNING_USER_HRZONE_THRESHOLD_BPM, RUNNING_USER_HRZONE, RUNNING_WATCH_FACE, RUNNING_HR_ALERT, GENERATION_LIMITED_ITEM, COMMON_TRAILING_ITEM, FINAL_ITEM};
    }
}
