package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.SettingsResultCallback;

final class PresetMenuConfirmListener implements SettingsResultCallback {

    @Override
    public void onResult(boolean success, SyncData data) {
        // Integer.MIN_VALUE is the cancelled state set by the cancel listener. It takes precedence
        // over the success flag.
        if (menu.menuState == Integer.MIN_VALUE) {
            menu.showDismissDialog(new PresetMenuDismissClickListener(menu));
        } else if (success) {
            menu.showDetailDialog(new PresetMenuDetailClickListener(menu, data));
        } else {
            menu.showDetail(data);
        }
        // Runs after every branch.
        menu.finishOperation();
    }

    PresetMenuConfirmListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
