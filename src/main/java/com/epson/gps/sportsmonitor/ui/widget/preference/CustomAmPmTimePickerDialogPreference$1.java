package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.ValueChangedCallback;

/**
 * Forwards hour picker changes to hourChangeListener. The field is read on every event, so later
 * assignments take effect, and nothing happens while it is null.
 */
class CustomAmPmTimePickerDialogPreference$1 implements ValueChangedCallback {

    final CustomAmPmTimePickerDialogPreference preference;

    CustomAmPmTimePickerDialogPreference$1(CustomAmPmTimePickerDialogPreference preference2) {
        preference = preference2;
    }

    @Override
    public final void onValueChanged(NumberPicker numberpicker, int changedValue) {
        if (preference.hourChangeListener != null) {
            CustomNumberPickerDialogPreference$OnNumberPickerValueChangeListener listener = preference.hourChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
}
