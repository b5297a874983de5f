/*
 * Numbers eleven display items 1 to 11, each value distinct. NONE sits at 8, between LAP_DISTANCE
 * and SPEED rather than at either end, so a test for no item must compare with 8.
 */
package com.epson.gps.device.data.display;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class CustomPickerLimits {
    public static final int SPLIT_TIME = 1;
    public static final int TIME_OF_DAY = 2;
    public static final int DISTANCE = 3;
    public static final int PACE = 4;
    public static final int LAP_TIME = 5;
    public static final int HEART_RATE = 6;
    public static final int LAP_DISTANCE = 7;
    public static final int NONE = 8;
    public static final int SPEED = 9;
    public static final int ALTITUDE = 10;
    public static final int CALORIES = 11;
}
