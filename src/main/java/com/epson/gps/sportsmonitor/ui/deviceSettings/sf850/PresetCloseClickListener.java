/*
 * Dialog button handler that closes the preset editing screen by finishing its activity and makes
 * no other change.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class PresetCloseClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEditPreset preset;

    PresetCloseClickListener(ActivityDeviceSettingEditPreset activityDeviceSettingEditPreset) {
        this.preset = activityDeviceSettingEditPreset;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.preset.finish();
    }
}
