package com.epson.gps.core.model.config;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class ScreenItem {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int FIFTH = 5;
    public static final int SIXTH = 6;
    public static final int EIGHTH = 8;
    public static final int NINTH = 9;
    public static final int TWELFTH = 12;
}
