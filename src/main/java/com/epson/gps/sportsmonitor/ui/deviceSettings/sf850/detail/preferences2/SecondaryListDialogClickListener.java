/*
 * Handles the right button of pref1 on the data page. In order, it resets the list-dialog row to
 * the string for the record's current paper size, raises dialogConfirmed, and performs the row's
 * click.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class SecondaryListDialogClickListener implements View.OnClickListener {
    final SecondaryDisplaySettingsFragment owner;
    CustomListDialogPreference preference;

    SecondaryListDialogClickListener(SecondaryDisplaySettingsFragment owner, CustomPreference preference) {
        this.owner = owner;
        // The cast assumes a CustomListDialogPreference; any other CustomPreference would throw
        // ClassCastException here.
        this.preference = (CustomListDialogPreference) preference;
    }

    @Override
    public void onClick(View v) {
        int stringRes = ResourceIds.getLevelStringRes(owner.setting.getPaperSize());
        preference.setValue(stringRes);

        // The flag goes up before performClick, so any checked-state change that the click causes
        // finds it set.
        owner.dialogConfirmed = true;
        preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
