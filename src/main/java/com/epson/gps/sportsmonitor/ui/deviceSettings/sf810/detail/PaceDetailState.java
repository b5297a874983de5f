/*
 * Picker phase held in screen.pickerState; CHANGING_NUMBER_PICKER_RANGE blocks value changes.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

enum PaceDetailState {
    INITIAL,
    CHANGING_TITLE_SUMMARY,
    CHANGING_NUMBER_PICKER_RANGE;
}
