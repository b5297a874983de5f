/*
 * Handles the right button of pref2 in DisplaySettingsFragment. It pushes a
 * PreferenceDetailFragment whose arguments carry the measurement index, REQUEST 1 and the owner's
 * SCREEN_INDEX.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class OpenPrimaryScreenListener implements View.OnClickListener {


    final DisplaySettingsFragment owner;

    OpenPrimaryScreenListener(DisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        PreferenceDetailFragment details = new PreferenceDetailFragment();
        DetailArgsBuilder args = new DetailArgsBuilder()
            .setMeasurementType(owner.deviceSettings.index);
        // The builder's own bundle is extended in place. REQUEST 1 is the only value that sets
        // this push apart from OpenSecondaryScreenListener (2) and SecondaryOpenScreenListener
        // (3).
        Bundle bundle = args.args;
        bundle.putInt("REQUEST", 1);
        bundle.putInt("SCREEN_INDEX", owner.screenIndex);
        details.setArguments(bundle);
        owner.pushFragment(details);
    }

}
