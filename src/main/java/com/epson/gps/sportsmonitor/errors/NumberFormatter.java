package com.epson.gps.sportsmonitor.errors;

/**
 * Helper methods for formatting numbers.
 */

public final class NumberFormatter {

    /**
     * Zero-pads to four characters, e.g. 7 gives "0007"; 12345 is kept whole.
     */
    public static final String formatFourDigits(int i) {
        return String.format("%04d", i);
    }
}
