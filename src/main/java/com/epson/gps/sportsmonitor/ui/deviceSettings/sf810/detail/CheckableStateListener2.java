/*
 * When a lap-detail preference turns checked, sets the activity's lap type to the option matching
 * that preference's key resource id. Unchecking leaves the type unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class CheckableStateListener2 implements CustomPreference.OnCheckableStateListener {
    final LapDetailPreferenceFragment owner;

    CheckableStateListener2(LapDetailPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckableStateChanged(CustomPreference preference, boolean checked) {
        if (checked) {
            // Pairs with labelForLapOption, which onCreate uses to check the stored type.
            owner.activity.lapConfig.type = ActivityScreenLapDetail.lapOptionForLabel(preference
                    .keyResId);
        }
    }
}
