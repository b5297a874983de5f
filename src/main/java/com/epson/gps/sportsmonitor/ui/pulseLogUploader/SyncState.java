package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Mutable counters for a sync run. reset zeroes stage, count, index and startTime, and sets
 * lastCode to -1.
 */
final class SyncState {
    public int stage;
    public int count;
    public int index;
    public long startTime;
    public int lastCode;

    public final void reset() {
        stage = 0;
        count = 0;
        index = 0;
        startTime = 0;
        lastCode = -1;
    }
}
