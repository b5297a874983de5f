package com.epson.gps.device.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class RateMode {
    public static final int COUNTED = com.epson.gps.setting.RateType.COUNTED;
    public static final int SINGLE = com.epson.gps.setting.RateType.FIXED;
}
