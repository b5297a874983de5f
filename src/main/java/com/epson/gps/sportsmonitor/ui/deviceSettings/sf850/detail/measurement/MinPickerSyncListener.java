/*
 * Counterpart of MaxPickerSyncListener, installed as the end listener. It moves the start picker
 * to one below the new end whenever start would otherwise be equal to it or higher.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class MinPickerSyncListener implements CustomNumberPickerDialogPreference.OnNumberPickerValueChangeListener {

    private final CustomNumberRangePickerDialogPreference rangePreference;

    public MinPickerSyncListener(CustomPreference preference) {
        rangePreference = (CustomNumberRangePickerDialogPreference) preference;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        final NumberPicker startPicker = rangePreference.startPicker;
        // Example: newVal 120 with start at 120 or 130 sets start to 119; start at 110 is
        // untouched.
        if (startPicker.getValue() >= newVal) {
            startPicker.setValue(newVal - 1);
        }
    }
}
