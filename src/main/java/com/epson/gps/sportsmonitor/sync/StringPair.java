package com.epson.gps.sportsmonitor.sync;

/**
 * The watch identity read before the settings screens open: first is the serial number (the
 * product code), second the product name.
 */
public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
