/*
 * Handles the right button of the pref4 row in DisplaySettingsFragment: it raises the owner's
 * dialogConfirmed flag, then performs the row's click on the preference screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class ClickRefreshListener implements View.OnClickListener {

    final DisplaySettingsFragment owner;
    private CustomPreference preference;

    public ClickRefreshListener(DisplaySettingsFragment owner, CustomPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {

        // Set before performClick because onPreferenceCheckedChanged reads and clears this flag.
        owner.dialogConfirmed = true;
        preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
