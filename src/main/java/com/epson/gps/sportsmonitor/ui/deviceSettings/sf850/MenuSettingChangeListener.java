/*
 * Handles the settings read for the settings menu and decides between an error dialog and opening
 * the editor.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

final class MenuSettingChangeListener implements PresetEditCallback {
    final ActivityDeviceSettingMenu menu;

    MenuSettingChangeListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onResult(boolean z, DeviceSettings deviceSettings) {
        // Integer.MIN_VALUE is set by MenuCancelClickListener, so after a cancel a read error is
        // shown instead of using the settings.
        if (this.menu.state == Integer.MIN_VALUE) {
            this.menu.showReadError(new MenuDismissClickListener(this.menu));
        } else if (z) {
            this.menu.showSettingsError(new MenuEditConfirmListener(this.menu, deviceSettings));
        } else {
            ActivityDeviceSettingEdit.launch(this.menu, deviceSettings, this.menu.activityParams);
            this.menu.resetState();
        }
        // Progress is dismissed in all three branches.
        this.menu.dismissProgress();
    }
}
