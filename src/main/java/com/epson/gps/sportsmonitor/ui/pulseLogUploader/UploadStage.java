package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Upload state of the sync screen: FIRST on the retry path, SECOND on the normal path.
 */
final class UploadStage {
    static final int FIRST = 1;
    static final int SECOND = 2;

    static int[] values() {
        return new int[]{FIRST, SECOND};
    }
}
