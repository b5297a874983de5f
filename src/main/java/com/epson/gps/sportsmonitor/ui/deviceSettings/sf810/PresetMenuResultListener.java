/*
 * Reports the outcome of a preset menu device operation to the user, then resets the menu state
 * whatever the outcome.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.ErrorCode2;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class PresetMenuResultListener implements PositionListener {

    @Override
    public void onResult(BleCallbacks code) {
        if (code instanceof ErrorCode2) {
            // Only ErrorCode2.CANCEL gets the plain communication error; every other code, whether
            // an ErrorCode2 or not, gets a check message with an error code built from the menu's
            // code and the result.
            if (code == ErrorCode2.CANCEL) {
                ActivityDeviceSettingPresetMenu.showCommunicationError(menu, new PresetMenuDismissClickListener(menu));
            } else {
                String errorCode = ErrorCodeFormatter.buildDeviceErrorCode(menu.getCode(), code);
                ActivityDeviceSettingPresetMenu.showApplyCheckMessage(menu, errorCode, new PresetMenuDismissClickListener(menu));
            }
        } else {
            String errorCode = ErrorCodeFormatter.buildDeviceErrorCode(menu.getCode(), code);
            ActivityDeviceSettingPresetMenu.showApplyCheckMessage(menu, errorCode, new PresetMenuDismissClickListener(menu));
        }
        // Runs after the dialog is requested, whichever branch was taken; the attached dismiss
        // handler calls resetState again when pressed.
        menu.resetState();
    }

    PresetMenuResultListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
