/*
 * Pairs a test for whether a value must be replaced with the method that produces its replacement.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

public interface Corrector<T> {
    boolean needsCorrection(T val);

    T correct(T val);
}
