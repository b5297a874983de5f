package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class KindConstants {
    public static final int DEFAULT = 1;
}
