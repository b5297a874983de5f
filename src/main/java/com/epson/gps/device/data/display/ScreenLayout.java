package com.epson.gps.device.data.display;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ScreenLayout {
    public static final int STANDARD = com.epson.gps.config.ItemKind.d;
    public static final int ALTERNATE = 2;
    public static final int BASIC = 3;
}
