/*
 * Connects the screen mode switch to ActivityIntervalSetting. Every proposed value is accepted,
 * and the activity hears the new mode only once the change has been applied.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnPreferenceChangeListener;

/**
 * Listener for the screen mode switch. After each change, the switch's Boolean value is passed to
 * setCircularMode.
 */
final class CheckedChangeListener implements OnPreferenceChangeListener {
    final ActivityIntervalSetting activity;

    CheckedChangeListener(ActivityIntervalSetting activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference,
                                           Object value) {
        // Returning true accepts every value, so the switch can never be vetoed here.
        return true;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // The mode is read from getDefaultValue after the change, not from the value proposed in
        // onPreferenceValueChange.
        ActivityIntervalSetting.setCircularMode(this.activity,
                (Boolean) preference.getDefaultValue());
    }

}
