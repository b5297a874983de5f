package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

// Thrown to leave a comparison early once a difference is found.
final class ComparisonAbortException extends Throwable {
    /**
     * Extends Throwable, not Exception; every comparator catches Throwable and turns this into
     * true.
     */
    ComparisonAbortException() {
    }
}
