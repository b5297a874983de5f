/*
 * Callbacks for asking to move to the previous or next tab.
 */
package com.epson.gps.sportsmonitor.ui.home;

public interface TabVisibilityListener {
    void onPreviousRequested();
    void onNextRequested();
}
