/*
 * Dialog button handler that finishes the preset editor activity, with no save or device call
 * before it closes.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetEditorCloseClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preset.finish();
    }

    PresetEditorCloseClickListener(final ActivityDeviceSettingEditPreset preset) {
        this.preset = preset;
    }

    private final ActivityDeviceSettingEditPreset preset;
}
