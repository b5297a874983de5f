/*
 * Adapts NumberPicker value-change events to a ValueChangedCallback, passing on the sender and the
 * new value and dropping the old one.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.widget.NumberPicker;

public final class ValueChangeAdapter implements ValueChangeListener {

    private ValueChangedCallback listener;
    
	public ValueChangeAdapter(ValueChangedCallback listener) {
		this.listener = listener;
	}
	
	@Override  // extends ValueChangeListener
	public final void onValueChange(NumberPicker sender, int oldVal, int newVal) {
	    // A null callback turns every event into a no-op.
	    if (this.listener != null) {
	        this.listener.onValueChanged(sender, newVal);
	    }
	}
}
