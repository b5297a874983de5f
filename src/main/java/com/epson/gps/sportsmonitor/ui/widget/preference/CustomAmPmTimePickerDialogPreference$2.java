package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

/**
 * Forwards minute picker changes to minuteChangeListener. The field is read on every event, so
 * later assignments take effect, and nothing happens while it is null.
 */
class CustomAmPmTimePickerDialogPreference$2 implements ValueChangedCallback {

    final CustomAmPmTimePickerDialogPreference preference;

    CustomAmPmTimePickerDialogPreference$2(CustomAmPmTimePickerDialogPreference preference2) {
        preference = preference2;
    }

    @Override
    public final void onValueChanged(NumberPicker numberpicker, int changedValue) {
        if (preference.minuteChangeListener != null) {
            CustomNumberPickerDialogPreference$OnNumberPickerValueChangeListener listener = preference.minuteChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
}
