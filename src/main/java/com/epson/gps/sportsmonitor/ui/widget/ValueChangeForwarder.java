/*
 * Adapts a value-change callback to PickerValueListener, forwarding only the picker and the new
 * value and dropping the old one.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.widget.NumberPicker;

public final class ValueChangeForwarder implements ValueChangeListener {

    public ValueChangeForwarder(PickerValueListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A null listener makes the forwarder do nothing instead of throwing.
        if (listener != null) { listener.onValueSelected(picker, newVal); }
    }

    private PickerValueListener listener;
}
