/*
 * Passes each change notification on to DetailPreferenceFragment.applyPreferenceChange together
 * with the owning fragment, and accepts every proposed value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final DetailPreferenceFragment owner;

     PreferenceChangeListener( DetailPreferenceFragment owner ) {
        this.owner = owner;
    }

    // Package-visible entry point used by the owning fragment.
    PreferenceChangeListener( DetailPreferenceFragment owner, byte unused ) {
        // The byte argument is ignored; this constructor only delegates to the one-argument form.
        this( owner );
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        DetailPreferenceFragment.applyPreferenceChange( owner, preference );
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object obj) {
        // Returning true unconditionally means no proposed value is ever rejected at this point.
        return true;
    }
}
