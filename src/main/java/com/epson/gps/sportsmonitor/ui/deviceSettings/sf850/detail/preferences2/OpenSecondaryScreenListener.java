/*
 * Handles the right button of pref3 in DisplaySettingsFragment. It pushes a
 * PreferenceDetailFragment whose arguments carry the measurement index, REQUEST 2 and the owner's
 * SCREEN_INDEX.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class OpenSecondaryScreenListener implements View.OnClickListener {

    final DisplaySettingsFragment owner;

    OpenSecondaryScreenListener(DisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        PreferenceDetailFragment details = new PreferenceDetailFragment();

        DetailArgsBuilder args = new DetailArgsBuilder()
            .setMeasurementType(owner.deviceSettings.index);
        // The builder's bundle is extended in place. REQUEST 2 is what sets this push apart from
        // the pref2 handler (1) and the data page's handler (3).
        Bundle bundle = args.args;
        bundle.putInt("REQUEST", 2);
        bundle.putInt("SCREEN_INDEX", owner.screenIndex);
        details.setArguments(bundle);
        owner.pushFragment(details);
    }
}
