package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

/**
 * Dialog click handler that deliberately does nothing when its button is pressed.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;

    NoOpClickListener(ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
