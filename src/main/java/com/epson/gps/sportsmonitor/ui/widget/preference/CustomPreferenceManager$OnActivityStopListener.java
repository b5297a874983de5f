package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Has no methods. The manager only keeps a list typed by it.
 */
public interface CustomPreferenceManager$OnActivityStopListener {
}
