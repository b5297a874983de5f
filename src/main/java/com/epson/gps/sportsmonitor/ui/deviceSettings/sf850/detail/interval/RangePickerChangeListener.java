/*
 * Listens to a range picker dialog preference and clamps the picker that changed, based on the
 * range's start picker value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

final class RangePickerChangeListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    final IntervalSettingFragment owner;
    private final CustomNumberRangePickerDialogPreference rangePicker;

    public RangePickerChangeListener(IntervalSettingFragment owner, CustomNumberRangePickerDialogPreference customNumberRangePickerDialogPreference) {
        this.owner = owner;
        this.rangePicker = customNumberRangePickerDialogPreference;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int i) {
        // Keeps the changed picker within the range allowed by the start picker's value
        int value = this.rangePicker.startPicker.getValue();
        // A start value of 3 forces the changed picker to 0, whatever was picked.
        if (value == 3) {
            numberPicker.setValue(0);
        }
        // With a start of 0, a new value below 5, for example 2, is raised to 5. Unlike
        // PickerChangeListener, this listener checks only start values 3 and 0.
        if (value == 0 && i < 5) {
            numberPicker.setValue(5);
        }
    }
}
