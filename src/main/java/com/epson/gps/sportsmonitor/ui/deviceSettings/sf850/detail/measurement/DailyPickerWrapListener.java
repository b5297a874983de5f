/*
 * Adjusts the changed picker according to the range preference's start picker. The pair then never
 * shows 24 with a nonzero second part, nor 0 with a second part under 10.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

final class DailyPickerWrapListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    private final CustomNumberRangePickerDialogPreference preference;

    public DailyPickerWrapListener(CustomNumberRangePickerDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        final NumberPicker hourPicker = preference.startPicker;
        int hourVal = hourPicker.getValue();
        // Example: start at 24 and newVal 30 puts the changed picker back to 0.
        if (hourVal == 24) {
            picker.setValue(0);
        }
        if (hourVal == 0 && newVal < 10) {
            picker.setValue(10);
        }
    }
}
