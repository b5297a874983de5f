/*
 * Corrects values by list membership: a value the list contains passes through, and any other
 * value is replaced by one fixed fallback.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import java.util.ArrayList;
import java.util.Collection;

public final class FallbackList<T extends Comparable<T>>
        extends ArrayList<T>
        implements Corrector<T> {
    protected T fallback;

    public FallbackList(final T fallback, final Collection<T> collection) {
        super(collection);
        this.fallback = fallback;
    }

    @Override
    public final boolean needsCorrection(final T val) {
        return !contains(val);
    }

    @Override
    public final T correct(final T val) {
        // For example, with contents 10, 20, 30 and fallback 20, correct(25) returns 20 and
        // correct(30) returns 30; the fallback itself need not be in the list.
        return needsCorrection(val) ? fallback : val;
    }
}
