/*
 * Returns a new IntegerHeadList filled by ArrayUtils.addAllTo with the interval values 10, 30 and
 * 60, in that order, on each call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;

public final class IntervalOptions {
    public static IntegerHeadList createIntervalOptions() {
        final IntegerHeadList optionOrigins = new IntegerHeadList();
        ArrayUtils.addAllTo(new int[] {10, 30, 60}, optionOrigins);
        return optionOrigins;
    }
}
