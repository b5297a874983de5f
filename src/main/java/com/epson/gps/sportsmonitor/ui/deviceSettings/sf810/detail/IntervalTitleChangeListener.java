/*
 * Handles a choice in either interval type list. Changes are refused during
 * CHANGING_NUMBER_PICKER_RANGE. Otherwise the state becomes CHANGING_TITLE_SUMMARY, onTypeSelected
 * applies the choice, and updateTypeSummary redraws the row, in that order.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class IntervalTitleChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final ActivityIntervalDetailSetting setting;

    IntervalTitleChangeListener(final ActivityIntervalDetailSetting _setting) {
        setting = _setting;
    }

    @Override
    public final boolean onPreferenceValueChange(final CustomPreference preference, final Object value) {
        if (IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE.equals(setting.state)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference preference) {
        // The state is set before both calls, so they run under CHANGING_TITLE_SUMMARY.
        setting.state = IntervalChangeState.CHANGING_TITLE_SUMMARY;
        ActivityIntervalDetailSetting.onTypeSelected(setting, preference);
        ActivityIntervalDetailSetting.updateTypeSummary(setting, preference);
    }

}
