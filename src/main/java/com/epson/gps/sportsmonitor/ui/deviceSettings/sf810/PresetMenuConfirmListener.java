/*
 * Handles the settings read result for the preset menu, picks the next dialog or screen from
 * menuState and success, and then resets the menu state in every case.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.SettingsResultCallback;

final class PresetMenuConfirmListener implements SettingsResultCallback {

    @Override
    public void onResult(boolean success, SyncData data) {
        // Integer.MIN_VALUE, the value the cancel handler sets, takes precedence over success and
        // shows the read communication error.
        if (menu.menuState == Integer.MIN_VALUE) {
            ActivityDeviceSettingPresetMenu.showCommunicationErrorOnRead(menu, new PresetMenuDismissClickListener(menu));
        } else if (success) {
            ActivityDeviceSettingPresetMenu.showPrevEndCheckMessage(menu, new PresetMenuDetailClickListener(menu, data));
        } else {
            // On failure the editor opens at once with the returned data, without the message
            // shown on success.
            ActivityDeviceSettingPresetMenu.openEditPreset(menu, data);
        }
        menu.resetState();
    }

    PresetMenuConfirmListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
