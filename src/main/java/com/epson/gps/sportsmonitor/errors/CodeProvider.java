package com.epson.gps.sportsmonitor.errors;

/**
 * Provides a code used when building device error codes.
 */
public interface CodeProvider {
    /**
     * The result becomes the middle part of the code built by buildDeviceCode.
     */
    String getCode();
}
