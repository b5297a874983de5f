package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SettingMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int MODE_B = com.epson.gps.setting.RateType.COUNTED;

    public static int[] values() {
        return new int[]{FIRST, SECOND, MODE_B};
    }
}
