package com.epson.gps.device.data.sensor;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SensorMode {
    public static final int DEFAULT = 1;
}
