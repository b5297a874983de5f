/*
 * Names the edit phases that the change handlers set and compare on the owning settings fragment.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

enum EditState {
    INITIAL,
    CHANGING_TITLE_SUMMARY,
    CHANGING_NUMBER_PICKER_RANGE
}
