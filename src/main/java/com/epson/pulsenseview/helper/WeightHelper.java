/*
 * Formats a weight record as display text in the unit system set in the environment preferences.
 * getWeightText chooses the pound or kilogram path. Kilograms are clamped to 30–180 and pounds to
 * 66.3–397.3 before formatting with one decimal, width five and a trailing space. A null weight
 * formats as 0.0 in either unit.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Locale;

public class WeightHelper {
    public static String getWeightText(WeightInputRecordEntity entity) {
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
            return getWeightTextLb(entity);
        } else {
            return getWeightTextKg(entity);
        }
    }

    static public String getWeightTextKg(WeightInputRecordEntity entity) {
        return String.format(Locale.US, "%5.1f ", getWeightKg(entity));
    }

    static public String getWeightTextLb(WeightInputRecordEntity entity) {
        if (entity.getWeight() != null) {
            // Clamping is applied after conversion, so the pound bounds test the converted value
            // and not the stored kilograms.
            float value_lb = UnitConvertHelper.kg2lb(entity.getWeightFloat());
            LogUtils.d("変換前=" + entity.getWeightFloat() + " 変換後=" + value_lb);
            if (value_lb <= 66.3f) {
                value_lb = 66.3f;
            }
            if (value_lb >= 397.3f) {
                value_lb = 397.3f;
            }

            return String.format(Locale.US, "%5.1f ", value_lb);
        } else {
            return String.format(Locale.US, "%5.1f ", 0f);
        }
    }

    /**
     * Values at or below 30 return 30 and values at or above 180 return 180, so 25.0 gives 30.0
     * and 72.4 stays 72.4. A null weight returns 0, which lies outside that range.
     */
    static public float getWeightKg(WeightInputRecordEntity entity) {
        if (entity.getWeight() != null) {
            float value = entity.getWeightFloat();
            if (value <= 30f) {
                value = 30f;
            }
            if (value >= 180f) {
                value = 180f;
            }
            return value;

        } else {
            return 0f;
        }
    }
}
