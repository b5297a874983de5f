/*
 * Checks Range's two rules: needsCorrection treats both bounds as inclusive, and correct returns
 * an in-range value unchanged while moving one below the minimum to the minimum and one above the
 * maximum to the maximum, unless a fallback is given.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The range rule the sf850 editors and the preset loader clamp read values with. */
public class RangeTest {

    @Test
    public void twoBoundRangeClampsBelowToMinAndAboveToMax() {
        Range<Integer> target = new Range<>(1000, 30000);
        assertFalse(target.needsCorrection(1000));
        assertFalse(target.needsCorrection(30000));
        assertTrue(target.needsCorrection(999));
        assertTrue(target.needsCorrection(30001));
        // 5 is below 1000, so correct returns the minimum 1000 rather than rejecting it.
        assertEquals(Integer.valueOf(1000), target.correct(5));
        assertEquals(Integer.valueOf(30000), target.correct(40000));
        assertEquals(Integer.valueOf(12345), target.correct(12345));
    }

    @Test
    public void rangeWithFallbackResetsBothSidesToTheFallback() {
        Range<Integer> hour = new Range<>(0, 23, 0);
        // With the fallback 0 as third argument, 24 above 23 gives 0, not the maximum 23.
        assertEquals(Integer.valueOf(0), hour.correct(24));
        assertEquals(Integer.valueOf(0), hour.correct(-1));
        assertEquals(Integer.valueOf(7), hour.correct(7));
    }
}
