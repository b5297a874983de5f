package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class ResetPresetListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;

    ResetPresetListener(ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preset is written only when Bluetooth is enabled; otherwise requestBluetoothEnable is
        // called and nothing is written.
        if (this.presetList.settings.isBluetoothEnabled()) {
            this.presetList.applyPreset();
        } else {
            this.presetList.requestBluetoothEnable();
        }
    }
}
