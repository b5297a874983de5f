package com.epson.gps.core.device.hrm;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class HrmMonitorMode {
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;
}
