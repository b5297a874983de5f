package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Receives the clicked preference and returns a boolean to its caller.
 */
public interface CustomPreferenceManager$OnPreferenceTreeClickListener {

    boolean onPreferenceTreeClick(CustomPreference preference);
}
