/*
 * Builds the interval detail screen from the interval_detail XML and connects its rows to
 * ActivityIntervalDetailSetting. While the XML loads, onPreferenceAttached stores each row in a
 * field of the activity and fills its default and summary from intervalSetting and repeatTimes.
 * onCreate then reads those fields to attach listeners, so it relies on every keyed row having
 * been attached first. Type lists go to IntervalTitleChangeListener, and the range, level, flags
 * and repeat rows go to IntervalPreferenceChangeListener. Each range dialog's confirm button goes
 * to a validator.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

public final class IntervalDetailFragment extends BasePreferenceFragment {

    final ActivityIntervalDetailSetting activity;

    public IntervalDetailFragment(final ActivityIntervalDetailSetting _activity) {
        activity = _activity;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferencesFromResource(R.xml.interval_detail);

        activity.firstListPreference
                .changeListener = new IntervalTitleChangeListener(activity);
        // The naming crosses over: the first range is validated by RangeConfirmListenerTwo, which
        // checks title_time_interval_1, and the second range by RangeConfirmListenerOne.
        activity.firstRangePreference.positiveClickListener = new RangeConfirmListenerTwo(activity);
        activity.firstRangePreference.changeListener = new IntervalPreferenceChangeListener
                (activity);
        activity.thirdListPreference.changeListener = new IntervalPreferenceChangeListener
                (activity);

        activity.secondListPreference
                .changeListener = new IntervalTitleChangeListener(activity);
        activity.secondRangePreference.positiveClickListener = new RangeConfirmListenerOne
                (activity);
        activity.secondRangePreference.changeListener = new IntervalPreferenceChangeListener
                (activity);
        activity.fourthListPreference.changeListener = new IntervalPreferenceChangeListener
                (activity);
        activity.numberPickerPreference.changeListener = new IntervalPreferenceChangeListener
                (activity);
    }

    @Override
    public final void onPreferenceAttached(final CustomPreference preference) {
        super.onPreferenceAttached(preference);
        switch (preference.keyResId) {
            case R.string.title_interval_settings_1:
                activity.firstListPreference = (CustomListDialogPreference) preference;
                // INITIAL marks this fill-in as setup, whereas the change listeners set
                // CHANGING_TITLE_SUMMARY before calling the same activity methods; the listeners
                // veto changes only in CHANGING_NUMBER_PICKER_RANGE.
                activity.state = IntervalChangeState.INITIAL;
                ActivityIntervalDetailSetting.updateTypeSummary(activity, preference);
                break;
            case R.string.title_interval_settings_2:
                activity.secondListPreference = (CustomListDialogPreference) preference;
                activity.state = IntervalChangeState.INITIAL;
                ActivityIntervalDetailSetting.updateTypeSummary(activity, preference);
                break;
            case R.string.title_time_interval_1:
                activity.firstRangePreference = (CustomNumberRangePickerDialogPreference)
                        preference;
                activity.state = IntervalChangeState.INITIAL;
                activity.applyPreference(preference);
                break;
            case R.string.title_time_interval_2:
                activity.secondRangePreference = (CustomNumberRangePickerDialogPreference)
                        preference;
                activity.state = IntervalChangeState.INITIAL;
                activity.applyPreference(preference);
                break;
            case R.string.title_interval_settings_3:
                activity.thirdListPreference = (CustomListDialogPreference) preference;
                // toItemResId turns the stored level into a list item resource id. A result of -1
                // means no match, and the row then keeps whatever default and summary the XML gave
                // it.
                int sumValue = ActivityIntervalDetailSetting.toItemResId(activity.intervalSetting.level);
                if (sumValue != -1) {
                    preference.defaultValue = sumValue;
                    preference.setSummary(sumValue);
                }
                break;
            case R.string.title_interval_settings_4:
                activity.fourthListPreference = (CustomListDialogPreference) preference;
                // The same pattern applies to flags, reusing sumValue.
                sumValue = ActivityIntervalDetailSetting.toItemResId(activity.intervalSetting.flags);
                if (sumValue != -1) {
                    preference.defaultValue = sumValue;
                    preference.setSummary(sumValue);
                }
                break;
            case R.string.title_repeat_times:
                activity.numberPickerPreference = (CustomNumberPickerDialogPreference) preference;
                // repeatTimes[0] is taken as the current count, and -1 leaves the picker
                // unconfigured. The upper bound shrinks by how far repeatTimes[1] exceeds the
                // current count; for example, 3 and 10 give a range of 1 to 92.
                activity.repeatTime = activity.repeatTimes[0];
                if (activity.repeatTime != -1) {
                    ((CustomNumberPickerDialogPreference) preference).setRange(1, 99
                            - (activity.repeatTimes[1] - activity.repeatTime));
                    preference.defaultValue = activity.repeatTime;
                    preference.setSummaryText(String.valueOf(activity.repeatTime));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPreferenceConfigurationChanged(final CustomPreference preference,
                                                       final Configuration newConfig) {
        // Formats are rebuilt before the row's summary is redrawn so the new configuration is
        // used, and the superclass runs last.
        activity.initFormats();
        activity.updateSummary(preference.keyResId);
        super.onPreferenceConfigurationChanged(preference, newConfig);
    }

}
