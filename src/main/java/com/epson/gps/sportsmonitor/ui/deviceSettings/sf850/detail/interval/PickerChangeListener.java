/*
 * Listens to the start picker of a range picker dialog preference and resets the end picker when
 * certain start values are chosen. It adjusts the end picker only and never changes the start
 * value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PickerChangeListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    final IntervalSettingFragment owner;
    private final CustomNumberRangePickerDialogPreference rangePreference;

    public PickerChangeListener(IntervalSettingFragment owner, CustomPreference customPreference) {
        this.owner = owner;
        // The cast throws ClassCastException unless the preference is a
        // CustomNumberRangePickerDialogPreference.
        this.rangePreference = (CustomNumberRangePickerDialogPreference) customPreference;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int i) {
        // Keeps the end picker within the range allowed by the newly selected value
        NumberPicker numberPicker2 = this.rangePreference.endPicker;
        // The end value is read before any reset, so the second check below tests the end value as
        // it was before the first check ran.
        int value = numberPicker2.getValue();
        // Choosing the picker's top value, or 3, resets the end to 0.
        if (i == numberPicker.getMaxValue() || i == 3) {
            numberPicker2.setValue(0);
        }
        // Choosing 0 or 4 with an end below 5, for example 2, raises the end to 5. If 4 is also
        // the maximum, the end is first set to 0 and then, because the saved end was below 5, to
        // 5.
        if ((i == 0 || i == 4) && value < 5) {
            numberPicker2.setValue(5);
        }
    }
}
