/*
 * Handles changes to the interval detail preferences, dispatching on each preference's key
 * resource id. onPreferenceValueChange allows a change in every state except
 * CHANGING_NUMBER_PICKER_RANGE. onPreferenceChanged copies the repeat count directly. For the
 * heart-rate-zone, pace and value keys it marks the owner as CHANGING_TITLE_SUMMARY and calls a
 * pair of IntervalSettingFragment helpers.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener;

final class PreferenceChangeHandler implements CustomPreference.OnPreferenceChangeListener {
    final IntervalSettingFragment owner;

    PreferenceChangeHandler(IntervalSettingFragment owner) {
        this.owner = owner;
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final boolean onPreferenceValueChange(CustomPreference preference, Object obj) {
        // Returns false only while the owner is in CHANGING_NUMBER_PICKER_RANGE; INITIAL and
        // CHANGING_TITLE_SUMMARY both accept the change.
        return !EditState.CHANGING_NUMBER_PICKER_RANGE.equals(this.owner.state);
    }

    @Override // com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener
    public final void onPreferenceChanged(CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_interval_detail_menu_repeat_times:
                // The cast fails if the preference's default value is not an Integer. This branch
                // leaves the owner's state unchanged and mirrors the count into the summary text.
                this.owner.repeatTimes = (Integer) preference.getDefaultValue();
                preference.setSummaryText(String.valueOf(preference.getDefaultValue()));
                break;
            // The heart-rate-zone keys and the pace keys below take the same path. The state is
            // set first, so it already reads CHANGING_TITLE_SUMMARY while the apply and refresh
            // helpers run.
            case R.string.key_dev_interval_detail_menu_rest_hrzone:
            case R.string.key_dev_interval_detail_menu_sprint_hrzone:
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyPreferenceValue(this.owner, preference);
                IntervalSettingFragment.refreshPreferenceFor(this.owner, preference);
                return;
            case R.string.key_dev_interval_detail_menu_rest_pace:
            case R.string.key_dev_interval_detail_menu_rest_pace_range:
            case R.string.key_dev_interval_detail_menu_rest_pace_setting:
            case R.string.key_dev_interval_detail_menu_sprint_pace:
            case R.string.key_dev_interval_detail_menu_sprint_pace_range:
            case R.string.key_dev_interval_detail_menu_sprint_pace_setting:
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyPreferenceValue(this.owner, preference);
                IntervalSettingFragment.refreshPreferenceFor(this.owner, preference);
                return;
            // The value keys go through the range helpers instead, again after the state is set.
            case R.string.key_dev_interval_detail_menu_rest_value:
            case R.string.key_dev_interval_detail_menu_sprint_value:
                this.owner.state = EditState.CHANGING_TITLE_SUMMARY;
                IntervalSettingFragment.applyRangeValue(this.owner, preference);
                IntervalSettingFragment.updateRangeSelectionFor(this.owner, preference);
                return;
            // Keys not listed here are ignored.
            default:
                break;
        }
    }
}
