/*
 * Dialog button handler that opens the preset editor with the SyncData captured at construction;
 * PresetMenuConfirmListener builds it from a successful read and attaches it to the message it
 * shows first.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.sync.SyncData;

final class PresetMenuDetailClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityDeviceSettingPresetMenu.openEditPreset(menu, detail);
    }

    public PresetMenuDetailClickListener(final ActivityDeviceSettingPresetMenu menu, final SyncData detail) {
        this.menu = menu;
        this.detail = detail;
    }

    private final ActivityDeviceSettingPresetMenu menu;
    private final SyncData detail;
}
