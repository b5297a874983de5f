package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceValueListener
        implements CustomPreference.OnPreferenceChangeListener {

    final IntervalSettingsFragment settingsFragment;

    PreferenceValueListener(IntervalSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * Accepts every new value.
     *
     * @param preference The changed Preference.
     * @param newValue     The new value of the Preference.
     * @return always {@code true}
     */
    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {

        // No value is vetoed here.
        return true;
    }

    /**
     * Passes the preference's boolean value on to the fragment's button state.

     * @param preference The changed Preference.
     */
    @Override
    public final void onPreferenceChanged(CustomPreference preference) {

        // Reads the default value rather than the new value, and that value must be a Boolean; any
        // other type makes this cast throw ClassCastException.
        settingsFragment.setCombined((Boolean) preference.getDefaultValue());
    }
}
