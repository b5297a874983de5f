/*
 * Tests whether a comparable value lies within inclusive bounds and supplies a replacement when it
 * does not. A value below minValue maps to fallbackValue and one above maxValue maps to clampMax.
 * Callers call needsCorrection first and then write back what correct returns.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

public final class Range<T extends Comparable<T>> implements Corrector<T> {
    protected T minValue;
    protected T maxValue;
    protected T fallbackValue;
    protected T clampMax;

    /**
     * Plain clamping: Range(1, 3) turns 0 into 1 and 5 into 3.
     */
    public Range(T minValue, T maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.fallbackValue = minValue;
        this.clampMax = maxValue;
    }

    /**
     * With an explicit fallback, both sides map to it: Range(0, 2, 0) turns -1 and 5 alike into 0.
     */
    public Range(T minValue, T maxValue, T fallbackValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.fallbackValue = fallbackValue;
        this.clampMax = fallbackValue;
    }

    @Override
    public final boolean needsCorrection(T value) {
        return compareRange(value) != 0;
    }

    private int compareRange(T value) {
        if (minValue.compareTo(value) > 0) return -1;
        if (value.compareTo(maxValue) > 0) return 1;
        return 0;
    }

    @Override
    public final T correct(T value) {
        final int compared = compareRange(value);
        switch (compared) {
            case -1:
                return fallbackValue;
            case 0:
                return value;
            case 1:
            default:
                return clampMax;
        }
    }
}
