/*
 * Opens the lap-detail list dialog with the current first lap item preselected. It sets that
 * item's label id as the value, then clicks the preference on the owner's screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class ListDialogClickListener2 implements View.OnClickListener {
    CustomListDialogPreference listPreference;
    final LapDetailPreferenceFragment owner;

    ListDialogClickListener2(LapDetailPreferenceFragment owner, CustomPreference preference) {
        this.owner = owner;
        this.listPreference = (CustomListDialogPreference) preference;
    }

    @Override
    public final void onClick(View v) {
        int labelId = ResourceIdMapper.getLabelId(owner.activity.lapConfig.first);
        this.listPreference.setValue(labelId);
        // Raised before performClick so that it is in place for the next select-item
        // onPreferenceCheckedChanged, which clears it and returns false.
        owner.suppressChange = true;
        this.listPreference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
