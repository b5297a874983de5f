/*
 * Keeps the range preference's end picker strictly above the value just chosen.
 * MeasurementSettingsFragment installs it as the start listener, so moving start up drags end
 * along with it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

final class MaxPickerSyncListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {

    private final CustomNumberRangePickerDialogPreference rangePreference;

    public MaxPickerSyncListener(CustomNumberRangePickerDialogPreference preference) {
        rangePreference = preference;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        final NumberPicker endPicker = rangePreference.endPicker;
        // Example: newVal 150 with end at 140 or 150 sets end to 151; end at 160 is left alone.
        if (endPicker.getValue() <= newVal) {
            endPicker.setValue(newVal + 1);
        }
    }
}
