/*
 * Keeps a range preference's end picker above its start: when the start value changes, an end
 * value at or below it is raised to one more than the new value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

final class MaxPickerChangeListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    final DetailPreferenceFragment owner;
    private final CustomNumberRangePickerDialogPreference rangePreference;

    public MaxPickerChangeListener( DetailPreferenceFragment owner,
                                      CustomNumberRangePickerDialogPreference pref ) {
        this.owner = owner;
        this.rangePreference = pref;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newValue) {
        NumberPicker endPicker = rangePreference.endPicker;
        int endValue = endPicker.getValue();
        // Example: a new start of 5 with the end at 5 sets the end to 6, and an end of 8 stays as
        // it is.
        if( endValue <= newValue ) {
            endPicker.setValue( newValue + 1 );
        }
    }
}
