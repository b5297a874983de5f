/*
 * Handles the right button of pref1 in DisplaySettingsFragment. It resets the list-dialog row to
 * the string for the block's stored second setting, raises dialogConfirmed, and then performs the
 * row's click.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class ListDialogClickListener implements View.OnClickListener {

    final DisplaySettingsFragment owner;
    private CustomListDialogPreference preference;

    public ListDialogClickListener(final DisplaySettingsFragment owner, CustomPreference preference) {
        this.owner = owner;
        // The cast needs a CustomListDialogPreference; the fragment binds this listener only to
        // pref1, which it creates as one.
        this.preference = (CustomListDialogPreference) preference;
    }

    @Override
    public void onClick(View v) {
        // Resetting the value first makes the row start from what setting holds now, not from a
        // value left over from an earlier interaction.
        int stringRes = ResourceIds.getItemStringRes(owner.setting.getSecondSetting());
        preference.setValue(stringRes);

        owner.dialogConfirmed = true;
        preference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
