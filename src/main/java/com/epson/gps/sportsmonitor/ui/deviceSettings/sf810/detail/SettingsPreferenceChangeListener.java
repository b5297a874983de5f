/*
 * Bridges the preference callbacks of a ScreenDetailFragment to its static
 * onPreferenceValueUpdated, handing over the owner explicitly because that method takes the
 * fragment as an argument.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SettingsPreferenceChangeListener
        implements CustomPreference.OnPreferenceChangeListener {
    final ScreenDetailFragment owner;

    SettingsPreferenceChangeListener(ScreenDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // Every change is written back through the owner's onPreferenceValueUpdated.
        ScreenDetailFragment.onPreferenceValueUpdated(owner, preference);
    }

    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
        // No value is ever vetoed; the write-back happens only after the change, in
        // onPreferenceChanged.
        return true;
    }
}
