package com.epson.gps.sportsmonitor.ui.widget;

import android.widget.NumberPicker;

/**
 * A {@link NumberPicker.OnValueChangeListener}.
 */
public interface ValueChangeListener extends NumberPicker.OnValueChangeListener {
}
