/*
 * Edit phase of the interval detail screen; during CHANGING_NUMBER_PICKER_RANGE, both change
 * listeners veto new values.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

enum IntervalChangeState {

    INITIAL,
    CHANGING_TITLE_SUMMARY,
    CHANGING_NUMBER_PICKER_RANGE,
}
