package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap.LapListFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Click handler that opens LapListFragment for the owner's current measurement type.
 */
final class OpenMeasurementSettingsClickListener
        implements CustomPreference.OnPreferenceClickListener {
    final MeasurementSettingsFragment2 owner;

    OpenMeasurementSettingsClickListener(MeasurementSettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick() {
        LapListFragment fragment = new LapListFragment();
        // owner.settings must already be set, because its index is passed on as the measurement
        // type the lap list reads.
        fragment.setArguments(new DetailArgsBuilder()
                .setMeasurementType(owner.settings.index)
                .args
        );
        // Pushed into device_settings_detail_body_frame for a result. Returning true tells the
        // preference the click was handled.
        owner.pushFragmentForResult(fragment, R.id.device_settings_detail_body_frame);

        return true;
    }
}
