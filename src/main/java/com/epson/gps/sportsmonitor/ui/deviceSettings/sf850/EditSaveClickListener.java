/*
 * Positive-button handler for the save confirmation. With Bluetooth on it starts the sync. With
 * Bluetooth off it shows a communication error whose button, an EditConfirmClickListener, checks
 * Bluetooth again and either syncs or resets.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class EditSaveClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEdit edit;

    EditSaveClickListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.edit.settingsManager.isBluetoothEnabled()) {
            this.edit.startSync();
        } else {
            this.edit.showCommunicationError(new EditConfirmClickListener(this.edit));
        }
    }
}
