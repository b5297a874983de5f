/*
 * Lets the range dialog close only when the start picker is strictly below the end picker.
 * MeasurementSettingsFragment installs it as the positive-button check.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class RangeOrderValidator implements CustomDialogPreference.DialogButtonOnClickListener {
    private final CustomNumberRangePickerDialogPreference preference;

    public RangeOrderValidator(CustomPreference preference) {
        this.preference = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public final boolean shouldDismiss() {
        final NumberPicker start = this.preference.startPicker;
        final NumberPicker end = this.preference.endPicker;
        // Equal values are refused: start 120 with end 120 keeps the dialog open, while 119 with
        // 120 closes it.
        return start.getValue() < end.getValue();
    }
}
