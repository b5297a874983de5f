/*
 * On confirming the notice dialog, starts the sync if Bluetooth is enabled at click time,
 * otherwise resets the preset menu.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class PresetMenuConfirmListener implements DialogInterface.OnClickListener {

    final ActivityDeviceSettingPresetMenu activity;

    PresetMenuConfirmListener(ActivityDeviceSettingPresetMenu activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        if (a.presetStore.isBluetoothEnabled()) {
            a.beginSync();
        } else {
            a.reset();
        }
    }
}
