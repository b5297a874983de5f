/*
 * Callback that receives a picker's newly selected value, without the previous one.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.widget.NumberPicker;

public interface PickerValueListener {
    void onValueSelected(NumberPicker picker, int value);
}
