package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Called when a click is needed on the Preference.
 */
public interface CustomPreference$OnPreferenceClickListener {
    /**
     * Called when a preference has been clicked.
     */
    boolean onPreferenceClick();
}
