/*
 * Accepts every proposed target pace value, then passes the changed preference to the fragment,
 * which reads the new value from it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

// Listens for changes to target pace values.
final class PaceValueListener implements CustomPreference.OnPreferenceChangeListener {

    final TargetPaceFragment2 owner;
    PaceValueListener(TargetPaceFragment2 owner) { this.owner = owner; }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        // Every proposed value is accepted without any check.
        return true;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // Hands over the preference itself, so the fragment reads the value that was stored.
        owner.onPaceValueChanged(preference);
    }
}
