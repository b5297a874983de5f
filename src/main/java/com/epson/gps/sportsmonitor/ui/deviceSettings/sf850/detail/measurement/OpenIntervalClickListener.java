/*
 * Click handler that opens the interval MeasurementFragment for the owner's current measurement
 * type.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval.MeasurementFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class OpenIntervalClickListener implements CustomPreference.OnPreferenceClickListener {
    final MeasurementSettingsFragment2 owner;

    OpenIntervalClickListener(MeasurementSettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick() {
        MeasurementFragment fragment = new MeasurementFragment();
        // owner.settings must already be set, because its index becomes the measurement type the
        // next fragment reads.
        fragment.setArguments(new DetailArgsBuilder()
                .setMeasurementType(owner.settings.index).args
        );
        // The fragment goes into device_settings_detail_body_frame as a for-result push. Returning
        // true marks the click as handled.
        owner.pushFragmentForResult(fragment, R.id.device_settings_detail_body_frame);

        return true;
    }
}
