package com.epson.gps.device.data.packet;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class TargetState {
    public static final int ON = 1;
    public static final int OFF = 2;

    public static int[] values() {
        return new int[]{ON, OFF};
    }
}
