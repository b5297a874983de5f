package com.epson.gps.device.data.packet;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ProfileMode {
    public static final int COUNTED = 1;
    public static final int SINGLE = 2;
}
