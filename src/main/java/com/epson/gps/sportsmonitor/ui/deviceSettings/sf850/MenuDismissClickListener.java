/*
 * Dismiss-button handler shared by the menu's error dialogs in MenuResultListener and
 * MenuSettingChangeListener. It only resets the menu state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class MenuDismissClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingMenu menu;

    MenuDismissClickListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.menu.resetState();
    }
}
