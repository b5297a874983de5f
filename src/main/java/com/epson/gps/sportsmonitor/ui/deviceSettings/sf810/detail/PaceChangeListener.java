/*
 * Passes target pace preference changes to TargetPaceSettingsFragment. Each key maps to a pace
 * slot: bike 2, run 0, walk 1. The fragment first writes the dialog's default value into that
 * slot's setting, then reapplies the slot with mode 1, which sets the dialog value rather than its
 * default.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PaceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final TargetPaceSettingsFragment outer;

    PaceChangeListener(TargetPaceSettingsFragment fragment) {
        outer = fragment;
    }

    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object value) {
        // Returning true accepts every proposed value without checking it.
        return true;
    }

    @Override
    public void onPreferenceChanged(CustomPreference preference) {
        // Keys other than the three activity keys fall through, and nothing changes.
        switch (preference.keyResId) {
        case R.string.key_dev_targetpace_activity_bike: {
            outer.updatePaceMode(preference, 2);
            outer.applyPaceMode(1, preference, 2);
            break;
        }
        case R.string.key_dev_targetpace_activity_run: {
            outer.updatePaceMode(preference, 0);
            outer.applyPaceMode(1, preference, 0);
            break;
        }
        case R.string.key_dev_targetpace_activity_walk: {
            outer.updatePaceMode(preference, 1);
            outer.applyPaceMode(1, preference, 1);
            break;
        }
        }
    }
}
