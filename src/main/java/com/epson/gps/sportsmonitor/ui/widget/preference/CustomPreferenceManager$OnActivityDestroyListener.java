package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Called when the hosting activity is destroyed; registered through addOnActivityDestroyListener.
 */
public interface CustomPreferenceManager$OnActivityDestroyListener {

    void onActivityDestroy();
}
