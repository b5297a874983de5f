/*
 * Accepts every proposed value for a pace on/off preference, then reports the preference's default
 * value to the fragment as a Boolean once the change is applied.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

// Passes the new boolean value of the preference to the fragment.
final class PaceChangeListener implements CustomPreference.OnPreferenceChangeListener {

    final TargetPaceFragment2 owner;
    PaceChangeListener(TargetPaceFragment2 owner) { this.owner = owner; }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        // No validation here, so every proposed value is accepted.
        return true;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // Reads getDefaultValue, not the value passed to onPreferenceValueChange; a default value
        // that is not a Boolean throws ClassCastException here.
        owner.onPaceStateChanged((Boolean) preference.getDefaultValue());
    }
}
