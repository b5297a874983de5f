package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Stage rows of the sync screen, used as the index of the row's views.
 */
final class ScreenTitleMap {
    static final int CONNECTION = 0;
    static final int SYNC = 1;
}
