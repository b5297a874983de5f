package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

import com.epson.gps.sportsmonitor.ui.widget.PickerValueListener;

/**
 * Forwards AM/PM selections to amPmChangeListener. The field is read on every event, and nothing
 * happens while it is null.
 */
class CustomAmPmTimePickerDialogPreference$3 implements PickerValueListener {

    final CustomAmPmTimePickerDialogPreference preference;

    CustomAmPmTimePickerDialogPreference$3(CustomAmPmTimePickerDialogPreference preference2) {
        preference = preference2;
    }

    @Override
    public final void onValueSelected(NumberPicker numberpicker, int changedValue) {
        if (preference.amPmChangeListener != null) {
            CustomNumberPickerDialogPreference$OnNumberPickerValueChangeListener listener = preference.amPmChangeListener;
            listener.onValueChange(numberpicker, changedValue);
        }
    }
}
