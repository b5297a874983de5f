/*
 * Applies edits from the range, level, flags and repeat rows of the interval detail screen to
 * ActivityIntervalDetailSetting, writing intervalSetting or repeatTime and updating each row's
 * summary.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class IntervalPreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final ActivityIntervalDetailSetting setting;

    IntervalPreferenceChangeListener(final ActivityIntervalDetailSetting _setting) {
        setting = _setting;
    }

    @Override
    public final boolean onPreferenceValueChange(final CustomPreference preference, final Object value) {
        // Any proposed value is rejected while the activity is in CHANGING_NUMBER_PICKER_RANGE; in
        // every other state it is accepted.
        if (IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE.equals(setting.state)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPreferenceChanged(final CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.title_time_interval_1:
            case R.string.title_time_interval_2:
                // Both range rows share one path: the state changes first, then the picked range
                // is saved and applied to the row.
                setting.state = IntervalChangeState.CHANGING_TITLE_SUMMARY;
                ActivityIntervalDetailSetting.saveRangeValue(setting, preference);
                setting.applyPreference(preference);
                break;
            case R.string.title_interval_settings_3:
                // A default value of 0 counts as no selection and changes nothing. Otherwise
                // toItemIndex maps the chosen resource id back to an item index, the inverse of
                // the toItemResId lookup used at attach.
                if ((Integer) preference.getDefaultValue() != 0) {
                    setting.intervalSetting.setLevel(ActivityIntervalDetailSetting
                            .toItemIndex((Integer) preference.getDefaultValue()));
                    preference.setSummary((Integer) preference.getDefaultValue());
                }
                break;
            case R.string.title_interval_settings_4:
                if ((Integer) preference.getDefaultValue() != 0) {
                    setting.intervalSetting.setFlags(ActivityIntervalDetailSetting
                            .toItemIndex((Integer) preference.getDefaultValue()));
                    preference.setSummary((Integer) preference.getDefaultValue());
                }
                break;
            case R.string.title_repeat_times:
                // The picker's value becomes repeatTime, and its decimal text becomes the summary.
                setting.repeatTime = (Integer) preference.getDefaultValue();
                preference.setSummaryText(String.valueOf(preference.getDefaultValue()));
                break;
            default:
                break;
        }
    }

}
