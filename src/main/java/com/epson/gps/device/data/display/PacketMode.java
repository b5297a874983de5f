package com.epson.gps.device.data.display;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class PacketMode {
    public static final int DEFAULT = 1;
}
