/*
 * Discard-button handler: it marks the edit screen as closing and then finishes it, and nothing is
 * written to the device on this path.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class EditDiscardClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEdit edit;

    EditDiscardClickListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.edit.markClosing();
        this.edit.finish();
    }
}
