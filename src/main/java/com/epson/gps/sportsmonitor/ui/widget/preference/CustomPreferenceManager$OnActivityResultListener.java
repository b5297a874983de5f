package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Declares a single callback, onBackPressed, which returns a boolean to its caller.
 */
public interface CustomPreferenceManager$OnActivityResultListener {

    boolean onBackPressed();
}
