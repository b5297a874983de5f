package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class RateMode {
    public static final int NOT_MODIFIED = com.epson.gps.setting.RateType.COUNTED;
    public static final int MODIFIED = com.epson.gps.setting.RateType.FIXED;
}
