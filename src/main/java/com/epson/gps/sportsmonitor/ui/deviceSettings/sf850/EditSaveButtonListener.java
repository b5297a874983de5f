/*
 * Save-button handler for the edit screen that asks for write confirmation only when the save
 * button is enabled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class EditSaveButtonListener extends BlockUIViewClickListener {
    final ActivityDeviceSettingEdit edit;

    public EditSaveButtonListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        super(activityDeviceSettingEdit);
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClicked(View view) {
        // When the button is disabled the click does nothing, so no confirmation appears.
        if (this.edit.saveButton.isEnabled()) {
            this.edit.confirmWrite();
        }
    }
}
