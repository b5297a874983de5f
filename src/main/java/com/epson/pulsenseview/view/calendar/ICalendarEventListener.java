/*
 * Callback that receives the date a user selected on a calendar, as a string.
 */
package com.epson.pulsenseview.view.calendar;

public interface ICalendarEventListener {
    void onSelectDate(String date);
}
