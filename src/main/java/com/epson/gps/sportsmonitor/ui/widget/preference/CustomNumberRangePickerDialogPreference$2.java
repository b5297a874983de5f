package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

/**
 * Forwards live end-picker changes to the public endListener, if one is set. The stored pair is
 * not updated here.
 */
class CustomNumberRangePickerDialogPreference$2 implements ValueChangedCallback {
    final CustomNumberRangePickerDialogPreference preference;

    CustomNumberRangePickerDialogPreference$2(CustomNumberRangePickerDialogPreference ctx) {
        preference = ctx;
    }

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.endListener != null) {
            preference.endListener.onValueChange(picker, value);
        }

    }
}
