package com.epson.gps.common.device;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Phase of the current request; INITIAL is the phase before any request.
 */
public final class StateMask {

    public static final int INITIAL = 1;
    public static final int RUNNING = 2;
    public static final int CANCELED = 3;
    public static final int RESET = 4;
    public static final int FAILED = 5;
    public static final int COMPLETE = 6;
    public static final int TIMED_OUT = 7;

    private StateMask() {
    }
}
