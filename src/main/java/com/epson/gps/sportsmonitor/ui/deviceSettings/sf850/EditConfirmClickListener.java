/*
 * Dialog button handler for the edit screen that starts the sync when Bluetooth is on and
 * otherwise puts the screen back into its post-failure state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class EditConfirmClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEdit edit;

    EditConfirmClickListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Bluetooth is checked at click time, because it can change while the dialog is open.
        if (this.edit.settingsManager.isBluetoothEnabled()) {
            this.edit.startSync();
        } else {
            this.edit.resetAfterFailure();
        }
    }
}
