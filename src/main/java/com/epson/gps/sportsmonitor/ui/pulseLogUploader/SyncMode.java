package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * NORMAL reads and uploads with the stored web login; FIRST and SECOND check the web login first.
 */
final class SyncMode {
    static final int NORMAL = 1;
    static final int FIRST = 2;
    static final int SECOND = 3;

    static int[] values() {
        return new int[]{NORMAL, FIRST, SECOND};
    }
}
