/*
 * Setup phases: first load, value and summary refresh, picker range change.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

enum ChangeState {
    INITIAL,
    CHANGING_TITLE_SUMMARY,
    CHANGING_NUMBER_PICKER_RANGE
}
