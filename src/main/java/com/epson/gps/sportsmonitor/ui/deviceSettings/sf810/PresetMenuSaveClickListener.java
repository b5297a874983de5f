package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetMenuSaveClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Syncs only while the device is connected. Otherwise it reports a connection error, whose
        // button returns the menu to idle.
        if (menu.settings.isBluetoothEnabled()) {
            menu.beginOperation();
        } else {
            ActivityDeviceSettingPresetMenu.showCommunicationError(menu, new PresetMenuDismissClickListener(menu));
        }
    }

    PresetMenuSaveClickListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
