/*
 * Opens the detail screen for an existing interval when its row is clicked. The row's 1-based
 * number becomes a list index, the checked rows are cleared, and the interval is converted into a
 * setting stored in the shared AppGlobals.dataStore. A new IntervalSettingFragment is then pushed
 * for a result, with arguments carrying the index, the measurement type, the repeat counts and the
 * list-view flag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.MultiValuePreference;

final class IntervalClickListener
        implements View.OnClickListener {

    final IntervalSettingsFragment settingsFragment;
    private final MultiValuePreference preference;

    public IntervalClickListener(IntervalSettingsFragment settingsFragment, MultiValuePreference preference) {
        this.settingsFragment = settingsFragment;
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {

        // The value is the row's 1-based position, so value 3 gives index 2. A value of 0, or one
        // beyond the group's size, fails the check below and the click is ignored.
        int selectedIndex = preference.value - 1;
        if ((selectedIndex < 0) || (selectedIndex >= settingsFragment.intervalGroup.getPreferenceCount())) {
            return;
        }

        int selKinds = preference.count;
        settingsFragment.clearCheckedPreferences();
        int[] kinds = {selKinds, IntervalSettingsFragment.totalRepeatCount(settingsFragment.intervalGroup)};

        // show the panel used for modifying an existing interval
        AppGlobals.dataStore = settingsFragment.convertToSetting(preference);

        IntervalSettingFragment fragment = new IntervalSettingFragment();
        Bundle args = new DetailArgsBuilder()
                .setIndex(selectedIndex)
                .args;

        args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", settingsFragment.getArguments().getInt("ARGUMENT_KEY_MEASUREMENT_TYPE", -1));
        args.putIntArray("interval_intent_key_interval_repeat_times", kinds);
        args.putBoolean("intent_key_programable_check", settingsFragment.isListView());
        fragment.setArguments(args);

        settingsFragment.pushFragmentForResult(fragment, 0);
    }
}
