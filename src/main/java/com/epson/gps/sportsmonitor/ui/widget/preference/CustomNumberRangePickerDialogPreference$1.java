package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

/**
 * Forwards live start-picker changes to the public startListener, if one is set. The stored pair
 * is not updated here.
 */
class CustomNumberRangePickerDialogPreference$1 implements ValueChangedCallback {
    final CustomNumberRangePickerDialogPreference preference;

    CustomNumberRangePickerDialogPreference$1(CustomNumberRangePickerDialogPreference ctx) {
        preference = ctx;
    }

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.startListener != null) {
            preference.startListener.onValueChange(picker, value);
        }

    }
}
