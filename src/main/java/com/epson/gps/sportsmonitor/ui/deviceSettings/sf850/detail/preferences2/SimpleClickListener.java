/*
 * Handles the right button of pref5 in DisplaySettingsFragment. Like ClickRefreshListener, it
 * raises dialogConfirmed and then performs the row's click, without touching the row's value
 * first.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SimpleClickListener implements View.OnClickListener {

    final DisplaySettingsFragment owner;
    private CustomPreference preference;

    public SimpleClickListener(DisplaySettingsFragment owner, CustomPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before performClick so the owner can consume it on the next uncheck.
        owner.dialogConfirmed = true;
        preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
