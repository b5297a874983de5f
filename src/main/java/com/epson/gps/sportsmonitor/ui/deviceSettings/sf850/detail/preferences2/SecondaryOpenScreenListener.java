/*
 * Handles the right button of pref2 on the data page. It pushes a PreferenceDetailFragment whose
 * arguments carry the measurement index, REQUEST 3 and the owner's SCREEN_INDEX.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class SecondaryOpenScreenListener implements View.OnClickListener {

    final SecondaryDisplaySettingsFragment owner;

    SecondaryOpenScreenListener(SecondaryDisplaySettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        PreferenceDetailFragment details = new PreferenceDetailFragment();
        DetailArgsBuilder args = new DetailArgsBuilder()
                .setMeasurementType(owner.deviceSettings.index);
        // REQUEST 3 sets this push apart from the display page's values 1 and 2; the builder's
        // bundle is extended in place.
        Bundle bundle = args.args;
        bundle.putInt("REQUEST", 3);
        bundle.putInt("SCREEN_INDEX", owner.screenIndex);
        details.setArguments(bundle);
        owner.pushFragment(details);
    }
}
