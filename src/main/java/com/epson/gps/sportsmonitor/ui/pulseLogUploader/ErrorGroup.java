package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Names of the error groups for failed web calls and web-platform responses.
 */
final class ErrorGroup {
    static final int LOCAL = ErrorKind.SECONDARY;
    static final int WEB = ErrorKind.TERTIARY;
}
