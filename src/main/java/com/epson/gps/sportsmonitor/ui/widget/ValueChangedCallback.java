package com.epson.gps.sportsmonitor.ui.widget;

import android.widget.NumberPicker;

/**
 * Receives NumberPicker changes without the old value, through ValueChangeAdapter.
 */
public interface ValueChangedCallback {

	/**
	 * Called when a NumberPicker value changed.
     * @param picker The NumberPicker whose value changed.
     * @param newVal The new value of the NumberPicker.
	 */
	void onValueChanged(NumberPicker picker, int newVal);
}
