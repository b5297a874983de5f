package com.epson.gps.core.model.config;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class PrimaryOption {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
}
