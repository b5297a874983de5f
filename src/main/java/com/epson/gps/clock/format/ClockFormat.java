/*
 * Three clock display states: twelve-hour, twenty-four-hour, and unknown.
 */
package com.epson.gps.clock.format;

/**
 * クロック状態
 */
public enum ClockFormat {
    HOUR12,
    HOUR24,
    UNKNOWN,
}
