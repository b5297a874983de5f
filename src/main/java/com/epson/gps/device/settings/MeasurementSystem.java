package com.epson.gps.device.settings;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class MeasurementSystem {
    public static final int METRIC = com.epson.gps.data.SettingKey.METRIC;
    public static final int IMPERIAL = com.epson.gps.data.SettingKey.IMPERIAL;

    public static int[] values() {
        return new int[]{METRIC, IMPERIAL};
    }
}
