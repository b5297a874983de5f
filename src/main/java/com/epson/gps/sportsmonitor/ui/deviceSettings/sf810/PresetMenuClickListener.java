/*
 * Confirm handler for applying a preset. A connected device is written to immediately. Otherwise
 * the previous-end check message appears, and ResetPresetListener applies the preset if Bluetooth
 * is enabled or requests enabling it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetMenuClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;

    PresetMenuClickListener(ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.presetList.settings.isDeviceConnected()) {
            this.presetList.applyPreset();
        } else {
            ActivityDeviceSettingPresetList.showPrevEndCheckMessage(this.presetList, new ResetPresetListener(this.presetList));
        }
    }
}
