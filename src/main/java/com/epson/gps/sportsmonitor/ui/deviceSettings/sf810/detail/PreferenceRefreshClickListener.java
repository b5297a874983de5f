/*
 * Behaves exactly like PreferenceClickListener: it sets the owner's skipNextToggle, then performs
 * a click on the stored preference against the owner's preference screen. The view passed to
 * onClick is not used.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceRefreshClickListener implements View.OnClickListener {
    private CustomPreference preference;
    final ScreenDetailFragment owner;

    public PreferenceRefreshClickListener(ScreenDetailFragment owner, CustomPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        owner.skipNextToggle = true;
        this.preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
