/*
 * Reports a failed device operation on the preset menu. A CANCEL result shows a disconnection
 * message. Any other result shows a cannot-send message whose code is built from the activity's
 * code and the result. Either dialog resets the menu when clicked, and progress is dismissed
 * afterwards.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.ErrorCode2;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class PresetMenuResultListener implements PositionListener {

    final ActivityDeviceSettingPresetMenu activity;

    PresetMenuResultListener(ActivityDeviceSettingPresetMenu activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(BleCallbacks result) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        if ((result instanceof ErrorCode2) && (result == ErrorCode2.CANCEL)) {
        	ActivityDeviceSettingPresetMenu.showDisconnectedMessage(a, new PresetMenuDismissListener(a));
        } else {
        	ActivityDeviceSettingPresetMenu.showCannotSend(a, 
        			ErrorCodeFormatter.buildDeviceErrorCode(a.getCode(), result), 
        					new PresetMenuDismissListener(a));
        }
        
        a.dismissProgress();
    }
}
