/*
 * Supplies the constants 1000, 100, 10 and 60 as BigDecimal values, with each call building a new
 * instance from its string form.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import java.math.BigDecimal;

public final class UnitFactors {
    public static final BigDecimal thousand() {
        return new BigDecimal("1000");
    }

    public static final BigDecimal hundred() {
        return new BigDecimal("100");
    }

    public static final BigDecimal ten() {
        return new BigDecimal("10");
    }

    public static final BigDecimal sixty() {
        return new BigDecimal("60");
    }
}
