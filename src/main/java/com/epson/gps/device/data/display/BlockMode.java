package com.epson.gps.device.data.display;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class BlockMode {
    public static final int OFF = 1;
    public static final int ON = 2;
}
