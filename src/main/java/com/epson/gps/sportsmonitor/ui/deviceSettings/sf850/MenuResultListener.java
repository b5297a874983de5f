/*
 * Handles an operation result on the settings menu by always showing an error dialog, then
 * clearing the loading state and dismissing progress.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.ErrorCode2;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class MenuResultListener implements PositionListener {
    final ActivityDeviceSettingMenu menu;

    MenuResultListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onResult(BleCallbacks bleCallbacks) {
        // A cancel result gets the plain communication error. Any other result is shown with a
        // code built from the menu's code and the result. Both dialogs reset the state through
        // MenuDismissClickListener.
        if ((bleCallbacks instanceof ErrorCode2) && bleCallbacks == ErrorCode2.CANCEL) {
            this.menu.showCommunicationError(new MenuDismissClickListener(this.menu));
        } else {
            this.menu.showErrorWithCode(ErrorCodeFormatter.buildDeviceErrorCode(this.menu.getCode(), bleCallbacks), new MenuDismissClickListener(this.menu));
        }
        // This cleanup runs after either dialog is shown.
        this.menu.clearLoading();
        this.menu.dismissProgress();
    }
}
