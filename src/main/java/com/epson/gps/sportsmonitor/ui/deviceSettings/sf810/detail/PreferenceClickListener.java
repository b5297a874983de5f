/*
 * Turns a view click into a click on the wrapped preference within the owner's preference screen.
 * It raises the owner's skipNextToggle flag first, as ListDialogClickListener does, but presets no
 * value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceClickListener implements View.OnClickListener {
    private CustomPreference preference;
    final ScreenDetailFragment owner;

    public PreferenceClickListener(ScreenDetailFragment owner, CustomPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        owner.skipNextToggle = true;
        preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
