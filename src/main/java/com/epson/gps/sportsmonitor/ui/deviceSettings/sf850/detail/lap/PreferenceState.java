package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

/**
 * Tells the change listeners and update methods which kind of refresh is underway.
 */
enum PreferenceState {
    INITIAL, CHANGING_TITLE_SUMMARY, CHANGING_NUMBER_PICKER_RANGE;
}
