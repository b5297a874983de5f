package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Error groups passed to reportLocalError; the constants start at 1.
 */
final class ErrorKind {
    static final int PRIMARY = 1;
    static final int SECONDARY = 2;
    static final int TERTIARY = 3;

    static int[] values() {
        return new int[]{PRIMARY, SECONDARY, TERTIARY};
    }
}
