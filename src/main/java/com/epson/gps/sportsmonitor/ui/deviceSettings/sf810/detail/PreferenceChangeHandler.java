/*
 * Accepts every new preference value. Once a value has changed, it maps the three activity keys to
 * their workout option slots (bike 2, run 0, walk 1). It first saves the chosen list entry into
 * that slot, then redraws the preference from it with type 1, so the list value rather than the
 * default is set. Other keys are ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/** Preference input decision */
final class PreferenceChangeHandler implements CustomPreference.OnPreferenceChangeListener {
    final WaypointPreferenceFragment fragment;

    PreferenceChangeHandler(final WaypointPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceValueChange(final CustomPreference preference, final Object newValue) {
        return true;
    }

    @Override
    public void onPreferenceChanged(final CustomPreference preference) {
        switch (preference.keyResId) {
            case R.string.key_dev_waypoint_activity_bike:
                this.fragment.saveSelection(preference, 2);
                this.fragment.updatePreference(1, preference, 2);
                break;
            case R.string.key_dev_waypoint_activity_run:
                this.fragment.saveSelection(preference, 0);
                this.fragment.updatePreference(1, preference, 0);
                break;
            case R.string.key_dev_waypoint_activity_walk:
                this.fragment.saveSelection(preference, 1);
                this.fragment.updatePreference(1, preference, 1);
                break;
        }
    }
}
