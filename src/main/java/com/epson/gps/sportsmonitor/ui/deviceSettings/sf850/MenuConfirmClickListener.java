/*
 * Button handler for the device-read error dialog that MenuItemClickWidget shows. It starts
 * loading if Bluetooth is now on and otherwise resets the menu state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class MenuConfirmClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingMenu menu;

    MenuConfirmClickListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.menu.settingsManager.isBluetoothEnabled()) {
            this.menu.startLoading();
        } else {
            this.menu.resetState();
        }
    }
}
