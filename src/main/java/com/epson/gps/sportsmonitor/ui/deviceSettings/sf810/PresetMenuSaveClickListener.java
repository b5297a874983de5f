package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetMenuSaveClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Syncs only while the device is connected. Otherwise it reports a connection error and
        // leaves the menu state as it is.
        if (menu.settings.isBluetoothEnabled()) {
            menu.beginOperation();
        } else {
            ActivityDeviceSettingPresetMenu.showCommunicationError(menu, null);
        }
    }

    PresetMenuSaveClickListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
