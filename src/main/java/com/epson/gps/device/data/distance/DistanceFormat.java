package com.epson.gps.device.data.distance;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class DistanceFormat {
    public static final int DEFAULT = 1;
}
