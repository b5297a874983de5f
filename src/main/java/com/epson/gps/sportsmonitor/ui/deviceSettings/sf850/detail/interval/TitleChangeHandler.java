/*
 * Handles changes to the interval-type preference. It vetoes changes during a number-picker range
 * change. After a change it sets the owner's state to CHANGING_TITLE_SUMMARY, then calls
 * applyIntervalType and updateIntervalChoiceFor in that order.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener;

final class TitleChangeHandler implements CustomPreference.OnPreferenceChangeListener {
    final IntervalSettingFragment owner;

    TitleChangeHandler(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final boolean onPreferenceValueChange(CustomPreference preference, Object obj) {
        // Returns false only while the owner is in CHANGING_NUMBER_PICKER_RANGE.
        return !EditState.CHANGING_NUMBER_PICKER_RANGE.equals(this.owner.state);
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final void onPreferenceChanged(CustomPreference preference) {
        // The state changes before both helpers run, so they see CHANGING_TITLE_SUMMARY.
        this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
        IntervalSettingFragment.applyIntervalType(this.owner, preference);
        IntervalSettingFragment.updateIntervalChoiceFor(this.owner, preference);
    }
}
