package com.epson.gps.device.data.packet;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class EntryStatus {
    public static final int SET = 1;
}
