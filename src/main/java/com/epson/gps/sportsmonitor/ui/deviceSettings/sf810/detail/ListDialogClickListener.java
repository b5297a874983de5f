/*
 * Opens a ScreenDetailFragment preference's list dialog with the screen's second item preselected.
 * The item's title id is set as the value, the owner's skipNextToggle is raised, and only then is
 * the click performed on the preference screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class ListDialogClickListener implements View.OnClickListener {
    private CustomListDialogPreference listPreference;
    final ScreenDetailFragment owner;

    public ListDialogClickListener(ScreenDetailFragment owner, CustomPreference preference) {
        this.owner = owner;
        // Throws ClassCastException at construction if the preference is not a list dialog
        // preference.
        this.listPreference = (CustomListDialogPreference) preference;
    }

    @Override
    public final void onClick(View v) {
        int titleId = ResourceIdMapper.getTitleId(owner.activity.screen.second);
        this.listPreference.setValue(titleId);
        owner.skipNextToggle = true;
        this.listPreference.performClick(owner.preferenceManager.preferenceScreen);
    }
}
