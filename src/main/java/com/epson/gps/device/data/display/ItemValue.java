package com.epson.gps.device.data.display;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ItemValue {
    public static final int NONE = 1;
    public static final int PRIMARY = 2;
}
