/*
 * Adjusts the end picker of a number-range preference whenever a value changes. A new value of 24
 * resets the end to 0, and a new value of 0 raises an end below 10 up to 10.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class RangePickerListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    final MeasurementSettingsFragment2 owner;

    private final CustomNumberRangePickerDialogPreference rangePreference;

    public RangePickerListener(final MeasurementSettingsFragment2 owner, final CustomPreference pref) {
        this.owner = owner;
        // The preference passed in must be a CustomNumberRangePickerDialogPreference, or this cast
        // throws ClassCastException at construction.
        rangePreference = (CustomNumberRangePickerDialogPreference) pref;
    }

    @Override
    public final void onValueChange(final NumberPicker picker, final int newVal) {
        NumberPicker endPicker = rangePreference.endPicker;

        // The end value is read before either adjustment. For example, newVal 0 with end 7 sets
        // the end to 10, while end 12 is left alone.
        final int pickerVal = endPicker.getValue();
        if (newVal == 24) {
            endPicker.setValue(0);
        }

        if (newVal == 0 && pickerVal < 10) {
            endPicker.setValue(10);
        }
    }
}
