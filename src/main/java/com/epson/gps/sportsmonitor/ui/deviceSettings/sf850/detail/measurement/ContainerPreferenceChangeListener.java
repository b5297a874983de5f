/*
 * Routes preference callbacks back to a MeasurementSettingsFragment2. It accepts every proposed
 * value, and once a preference has changed it hands that preference and the owning fragment to the
 * static applyPreferenceChange.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class ContainerPreferenceChangeListener
        implements CustomPreference.OnPreferenceChangeListener {
    final MeasurementSettingsFragment2 owner;

    ContainerPreferenceChangeListener(MeasurementSettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        // Returning true means no value is ever refused at this stage.
        return true;
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        MeasurementSettingsFragment2.applyPreferenceChange(owner, preference);
    }
}
