package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.NumberPicker;

/**
 * Receives live picker changes before they are committed to the preference.
 */
public interface CustomNumberPickerDialogPreference$OnNumberPickerValueChangeListener {
    void onValueChange(NumberPicker picker, int value);
}
