/*
 * Supplies BigDecimal values 1000, 100, 10 and 60, each parsed from a string so its scale is zero,
 * as a new instance per call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import java.math.BigDecimal;

public final class Scales {
    public static final BigDecimal getThousand() {
        return new BigDecimal("1000");
    }

    public static final BigDecimal getHundred() {
        return new BigDecimal("100");
    }

    public static final BigDecimal getTen() {
        return new BigDecimal("10");
    }

    public static final BigDecimal getSixty() {
        return new BigDecimal("60");
    }
}
