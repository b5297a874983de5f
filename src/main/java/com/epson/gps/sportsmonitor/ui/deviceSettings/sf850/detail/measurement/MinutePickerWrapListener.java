/*
 * Reacts to a picker's new value by adjusting the range preference's end picker, not the picker
 * that changed. A new value of 100 resets end to 0, and a new value of 0 while end is also 0 bumps
 * end to 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class MinutePickerWrapListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    private final CustomNumberRangePickerDialogPreference rangePreference;

    public MinutePickerWrapListener(CustomPreference preference) {
        this.rangePreference = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        // Despite its local name this is the end picker; it is both read and written here.
        final NumberPicker startPicker = rangePreference.endPicker;
        int preVal = startPicker.getValue();

        if (newVal == 100) {
            startPicker.setValue(0);
        }
        // Example: newVal 0 with end at 0 leaves end at 1. newVal 0 with end at 5 changes nothing.
        if (newVal == 0 && preVal == 0) {
            startPicker.setValue(1);
        }
    }
}
