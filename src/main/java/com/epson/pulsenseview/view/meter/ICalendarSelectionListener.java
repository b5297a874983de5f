/*
 * Callback that receives a selected calendar date as a string.
 */
package com.epson.pulsenseview.view.meter;

public interface ICalendarSelectionListener {
    void onCalendarSelect(String date);
}
