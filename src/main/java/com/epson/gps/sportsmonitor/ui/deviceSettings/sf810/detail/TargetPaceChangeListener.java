/*
 * Gates and applies changes for the minute and second range pickers through the shared
 * screen.pickerState. A value change is refused while the state is CHANGING_NUMBER_PICKER_RANGE.
 * After a change, the state becomes CHANGING_TITLE_SUMMARY, the picker value is saved, and then
 * both the pace and second summaries are refreshed, in that order.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class TargetPaceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final ActivityTargetPaceDetailSetting screen;

    TargetPaceChangeListener(ActivityTargetPaceDetailSetting screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        return !PaceDetailState.CHANGING_NUMBER_PICKER_RANGE.equals(screen.pickerState);
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        screen.pickerState = PaceDetailState.CHANGING_TITLE_SUMMARY;

        ActivityTargetPaceDetailSetting.savePickerValue(screen, preference);
        ActivityTargetPaceDetailSetting.refreshPaceValueOf(screen, preference);
        ActivityTargetPaceDetailSetting.refreshSecondValueOf(screen, preference);
    }
}
