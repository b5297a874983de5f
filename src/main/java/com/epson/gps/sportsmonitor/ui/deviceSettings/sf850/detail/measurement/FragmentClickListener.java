/*
 * Opens the waypoint list when the attached preference is clicked. It builds a
 * WaypointListFragment, passes the owning fragment's measurement-type index as its argument, and
 * pushes it into the detail container through the owner.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint.WaypointListFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class FragmentClickListener implements CustomPreference.OnPreferenceClickListener {
    final MeasurementSettingsFragment2 owner;

    FragmentClickListener(final MeasurementSettingsFragment2 owner) {
        this.owner = owner;
    }

    // Package-visible constructor used by the owning fragment; the byte is only a marker.
    @Override
    public final boolean onPreferenceClick() {
        final WaypointListFragment f = new WaypointListFragment();
        // The index is read from owner.settings when the click happens, so it reflects whatever
        // settings the owner holds at that moment.
        final Bundle args = new DetailArgsBuilder()
            .setMeasurementType(owner.settings.index)
            .args;
        f.setArguments(args);
        owner.pushFragmentForResult(f, R.id.detail_container);
        // Returning true reports the click as handled.
        return true;
    }
}
