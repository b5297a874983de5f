package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

/**
 * Forwards live picker changes to the preference's optional external listener; does nothing when
 * none is set.
 */
class CustomNumberPickerDialogPreference$1 implements ValueChangedCallback {
    final CustomNumberPickerDialogPreference preference;

    CustomNumberPickerDialogPreference$1(CustomNumberPickerDialogPreference ctx) {
        preference = ctx;
    }

    @Override
    public final void onValueChanged(NumberPicker picker, int value) {
        if (preference.valueChangeListener != null) {
            preference.valueChangeListener.onValueChange(picker, value);
        }

    }
}
