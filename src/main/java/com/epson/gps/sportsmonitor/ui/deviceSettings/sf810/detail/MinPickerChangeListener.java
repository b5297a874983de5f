/*
 * Keeps a range preference's start picker below its end: when the end value changes, a start value
 * at or above it is lowered to one less than the new value. The constructor casts the preference,
 * so it must be a CustomNumberRangePickerDialogPreference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class MinPickerChangeListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {
    final DetailPreferenceFragment owner;
    private final CustomNumberRangePickerDialogPreference rangePreference;

    public MinPickerChangeListener( DetailPreferenceFragment owner,
                                      CustomPreference pref) {
        this.owner = owner;
        this.rangePreference = (CustomNumberRangePickerDialogPreference)pref;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newValue) {
        NumberPicker startPicker = rangePreference.startPicker;
        int startValue = startPicker.getValue();
        // Example: a new end of 3 with the start at 4 sets the start to 2, and a start of 1 stays
        // as it is.
        if( startValue >= newValue ) {
            startPicker.setValue( newValue - 1 );
        }
    }
}
