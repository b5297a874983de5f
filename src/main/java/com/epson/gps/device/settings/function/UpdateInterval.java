package com.epson.gps.device.settings.function;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class UpdateInterval {
    public static final int LONG = com.epson.gps.clock.format.Interval.CODE_30;
    public static final int AUTO = com.epson.gps.clock.format.Interval.CODE_60;
    public static final int SHORT = com.epson.gps.clock.format.Interval.CODE_0;

    public static int[] values() {
        return new int[]{LONG, AUTO, SHORT};
    }
}
