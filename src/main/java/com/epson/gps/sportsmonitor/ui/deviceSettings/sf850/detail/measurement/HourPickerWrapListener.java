/*
 * Adjusts the changed picker according to the range preference's start picker. The pair then never
 * reads 100 with a nonzero second part, nor 0 with a second part of 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

final class HourPickerWrapListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    private final CustomNumberRangePickerDialogPreference rangePreference;

    public HourPickerWrapListener(CustomNumberRangePickerDialogPreference pickerPreference) {
        rangePreference = pickerPreference;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        int hour = rangePreference.startPicker.getValue();
        // With start at 100, the changed picker is forced back to 0 whatever newVal was.
        if (hour == 100) {
            picker.setValue(0);
        }
        // Example: start 0 and newVal 0 becomes 1, so the smallest pair allowed is 0 and 1.
        if (hour == 0 && newVal == 0) {
            picker.setValue(1);
        }
    }
}
