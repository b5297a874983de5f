/*
 * Pulls the display-related values in a DeviceSettings profile back into fixed bounds and reports
 * whether anything changed. sanitizeDisplayParams runs clampDisplayMode first, then replaces a
 * LEGACY mode, then corrects each page entry and the hour and minute pair, ORing every change into
 * one result.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.data.SettingKey;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.config2.FixQuality;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

public final class DisplayLimits {
    public static final int defaultMode = FixQuality.DEFAULT;

    /**
     * The IMPERIAL case gives 36..112; any other unit, including one the switch map leaves at 0,
     * gets 100..280.
     */
    private static Range<Integer> heightRange(int field) {
        switch (DisplayLimitsSwitchMap.unitSystems[field - 1]) {
            case 1:
                return new Range<>(36, 112);
            default:
                return new Range<>(100, 280);
        }
    }

    /**
     * IMPERIAL gives 22..728 and everything else gives 10..330.
     */
    private static Range<Integer> widthRange(int field) {
        switch (DisplayLimitsSwitchMap.unitSystems[field - 1]) {
            case 1:
                return new Range<>(22, 728);
            default:
                return new Range<>(10, 330);
        }
    }

    public static boolean sanitizeDisplayParams(DeviceSettings dest) {
        DeviceRecord res = dest.profile;
        // The unit system comes from the alarms' displayFormat, not from the profile itself.
        boolean result = clampDisplayMode(res, dest.alarms.displayFormat);
        if (res.mode == FixQuality.LEGACY) {
            res.mode = defaultMode;
            result = result | true;
        }
        for (PageEntry ent : res.getEntries()) {
            Integer value = ent.startValue;
            Range<Integer> range = new Range<>(40, 240);
            if (range.needsCorrection(value)) {
                ent.setStartValue(range.correct(value));
                result = result | true;
            }
            Integer value2 = ent.endValue;
            // This is built after the start may have been corrected, so the end's upper bound
            // follows the corrected start: a start of 150 allows ends of 28..149.
            Range<Integer> range2 = new Range<>(28, ent.startValue - 1);
            if (range2.needsCorrection(value2)) {
                ent.setEndValue(range2.correct(value2));
                result = result | true;
            }
        }
        Integer hour = res.hour;
        Range<Integer> range3 = new Range<>(29, 240);
        if (range3.needsCorrection(hour)) {
            res.setHour(range3.correct(hour));
            result = result | true;
        }
        Integer minute = res.minute;
        // This is built from res.hour after it was corrected above, which keeps the minute below
        // the hour; for example, an hour of 60 allows minutes 28..59.
        Range<Integer> range4 = new Range<>(28, res.hour - 1);
        if (range4.needsCorrection(minute)) {
            res.setMinute(range4.correct(minute));
            return result | true;
        }
        return result;
    }

    public static boolean clampDisplayMode(DeviceRecord rec, int unit) {
        boolean result = false;
        Range<Integer> range;
        Integer value;
        int field;
        // The same unit picks both the field key and the two bounds, so IMPERIAL values are
        // checked against the imperial limits.
        switch (DisplayLimitsSwitchMap.unitSystems[unit - 1]) {
            case 1:
                field = SettingKey.IMPERIAL;
                break;

            default:
                field = SettingKey.METRIC;
                break;
        }
        value = rec.getLowLimit(field);
        range = heightRange(unit);
        if (range.needsCorrection(value)) {
            rec.setLowLimit(field, range.correct(value).intValue());
            result = true;
        }
        value = rec.getHighLimit(field);
        range = widthRange(unit);
        if (range.needsCorrection(value)) {
            rec.setHighLimit(field, range.correct(value).intValue());
            // Returning true here also covers an earlier low-limit change, since this is the last
            // check.
            return true;
        }
        return result;

    }
}
