/*
 * Sets a StatusRecord's per-unit-system value to at least an age-scaled minimum and then clamps it
 * into fixed bounds, 6600..39680 for IMPERIAL and 3000..18000 otherwise. clampAndApply derives the
 * age from AgeUtils.periodMonths and calls applyClamped before clampToRange, and its return value
 * reports only the clamp step. Both steps pick the IMPERIAL or METRIC field key through
 * UnitSystemSwitchMap.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.data.SettingKey;
import com.epson.gps.protocol.measure.StatusRecord;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.AgeUtils;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;

import java.math.BigDecimal;

public final class LimitApplier {
    // Scales the base value by an age-dependent factor and clamps it to the unit system's bounds;
    // other ages fall back to the lower bound.
    private static int computeClampedValue(int numericsSystem, int baseValue, int age) {
        // new BigDecimal(double) keeps the double's exact binary value, and rounding to one
        // decimal place happens only after the product is formed.
        BigDecimal source = new BigDecimal(baseValue);
        switch (age) {
            case 3:
                source = source.multiply(new BigDecimal(0.857375d));
                break;
            case 6:
                source = source.multiply(new BigDecimal(0.735091d));
                break;
            case 12:
                source = source.multiply(new BigDecimal(0.54036d));
                break;
            default:
                switch (UnitSystemSwitchMap.unitSystems[numericsSystem - 1]) {
                    case 1:
                        return 6600;
                    default:
                        return 3000;
                }
        }
        // The product is rounded half up to one decimal, scaled by Scales.getHundred(), then
        // truncated to an int by intValue().
        int defaultMaxValue = source.setScale(1, BigDecimal.ROUND_HALF_UP).multiply(Scales.getHundred()).intValue();
        switch (UnitSystemSwitchMap.unitSystems[numericsSystem - 1]) {
            case 1:
                // Clamp example for IMPERIAL: 5000 returns 6600, 20000 stays 20000, and 50000
                // returns 39680. The other branch uses 3000 and 18000 the same way.
                if (defaultMaxValue >= 6600) {
                    if (defaultMaxValue <= 39680) {
                        return defaultMaxValue;
                    }
                    return 39680;
                }
                return 6600;
            default:
                if (defaultMaxValue >= 3000) {
                    if (defaultMaxValue <= 18000) {
                        return defaultMaxValue;
                    }
                    return 18000;
                }
                return 3000;
        }
    }

    /**
     * These bounds equal the clamps in computeClampedValue, so a value written by applyClamped is
     * already inside them.
     */
    private static Range<Integer> rangeForType(int type) {
        switch (UnitSystemSwitchMap.unitSystems[type - 1]) {
            case 1:
                return new Range<>(6600, 39680);
            default:
                return new Range<>(3000, 18000);
        }
    }

    public static boolean clampAndApply(StatusRecord inputResult, int unitSystem, int baseValue) {
        applyClamped(inputResult, unitSystem, baseValue, AgeUtils.periodMonths(inputResult));
        return clampToRange(inputResult, unitSystem);
    }

    public static boolean applyClamped(StatusRecord result, int unitSystem, int baseValue, int age) {
        int current;
        switch (UnitSystemSwitchMap.unitSystems[unitSystem - 1]) {
            case 1:
                current = SettingKey.IMPERIAL;
                break;
            default:
                current = SettingKey.METRIC;
                break;
        }
        int currentMax = result.getValue(current);
        int clampedValue = computeClampedValue(unitSystem, baseValue, age);
        // This step only raises the value: a current value at or above the computed minimum is
        // left as it is and false is returned.
        if (currentMax >= clampedValue) {
            return false;
        }
        result.setValue(current, clampedValue);
        return true;
    }

    public static boolean clampToRange(StatusRecord record, int type) {
        int current;
        switch (UnitSystemSwitchMap.unitSystems[type - 1]) {
            case 1:
                current = SettingKey.IMPERIAL;
                break;
            default:
                current = SettingKey.METRIC;
                break;
        }
        int currentMax = record.getValue(current);
        Range<Integer> range = rangeForType(type);
        // Checks the record value as it now stands, which after clampAndApply may be the value
        // applyClamped just wrote.
        if (!range.needsCorrection(currentMax)) {
            return false;
        }
        record.setValue(current, range.correct(currentMax).intValue());
        return true;
    }
}
