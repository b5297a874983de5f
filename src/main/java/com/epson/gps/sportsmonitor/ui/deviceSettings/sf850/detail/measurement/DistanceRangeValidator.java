/*
 * Decides whether the range picker dialog may close. It folds the end and start pickers into one
 * integer, scaling end by Scales.getThousand() and start by Scales.getHundred(). The result is
 * accepted only in 100..100000 inclusive, and only under the two listed display formats.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.clock.format.Mode;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;

final class DistanceRangeValidator implements CustomDialogPreference.DialogButtonOnClickListener {

    private final CustomNumberRangePickerDialogPreference rangePreference;

    public DistanceRangeValidator(CustomPreference preference) {
        // Throws ClassCastException at construction if the preference is not a
        // CustomNumberRangePickerDialogPreference.
        this.rangePreference = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public final boolean shouldDismiss() {
        final NumberPicker start = rangePreference.startPicker;
        final NumberPicker end = rangePreference.endPicker;
        final BigDecimal min = new BigDecimal(start.getValue());
        final BigDecimal max = new BigDecimal(end.getValue());
        final BigDecimal ten = Scales.getThousand();
        final BigDecimal hundred = Scales.getHundred();
        // BigDecimal keeps the products exact. intValue then drops any fraction and keeps only the
        // low 32 bits if the sum exceeds the int range.
        int value = max.multiply(ten).add(min.multiply(hundred)).intValue();

        switch (AppGlobals.gpsState.alarms.displayFormat) {
            case Mode.FIRST:
                return value <= 100 * 1000 && value >= 100;
            case Mode.SECOND:
                return value <= 100 * 1000 && value >= 100;
            // Under any other display format shouldDismiss returns false for all values, so the
            // dialog stays open.
            default:
                return false;
        }
    }
}
