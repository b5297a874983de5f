/*
 * Click handler that opens MeasurementSettingsFragment for the owner's current measurement type.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class OpenMeasurementRangeClickListener implements CustomPreference.OnPreferenceClickListener {
    final MeasurementSettingsFragment2 owner;

    OpenMeasurementRangeClickListener(MeasurementSettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick() {
        MeasurementSettingsFragment fragment = new MeasurementSettingsFragment();
        // owner.settings must already be set, because its index is passed on as the measurement
        // type.
        fragment.setArguments(new DetailArgsBuilder()
                .setMeasurementType(owner.settings.index)
                .args
        );
        // Pushed into the detail body frame for a result; MeasurementSettingsFragment pops back
        // with a result when its dismissal is checked. Returning true marks the click as handled.
        owner.pushFragmentForResult(fragment, R.id.device_settings_detail_body_frame);

        return true;
    }
}
