package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

/**
 * Thrown only to reach a catch that reports "different".
 */
final class ComparisonException extends Throwable {
    ComparisonException() {
    }

}
