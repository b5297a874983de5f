/*
 * Cancel-button handler for the settings menu that updates the menu's state field.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class MenuCancelClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingMenu menu;

    MenuCancelClickListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.menu.state) {
            // State 2 also clears the settings manager flag and then falls through to state 3.
            // Both end at Integer.MIN_VALUE, which MenuSettingChangeListener checks before using
            // read data. Any other state is left unchanged.
            case 2:
                this.menu.settingsManager.setFlag(false);
                // falls through
            case 3:
                this.menu.state = Integer.MIN_VALUE;
                return;
            default:
                return;
        }
    }
}
