/*
 * Names int codes 1 to 4 under several sets of aliases: DEFAULT, NONE and DISABLED all equal
 * FIRST, and WITH_VALUE equals THIRD.
 */
package com.epson.gps.data.interval;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of ConfigFrame36Maps.
 */
public final class FlagState {

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    /**
     * Names with the same value always hit the same switch case.
     */
    public static final int DEFAULT = 1;
    public static final int LEVEL = 2;
    public static final int EXTENDED = 3;
    public static final int INVALID = 4;
    public static final int NONE = 1;
    public static final int WALKING = 2;
    public static final int RUNNING = 3;
    public static final int DISABLED = 1;
    public static final int ENABLED = 2;
    public static final int WITH_VALUE = 3;

    private FlagState() {
    }

    /**
     * A new 4-element array on each call, so a value - 1 index stays within 0 to 3.
     */
    public static int[] values() {
        return new int[] {1, 2, 3, 4};
    }
}
