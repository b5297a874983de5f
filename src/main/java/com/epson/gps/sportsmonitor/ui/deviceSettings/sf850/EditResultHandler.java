/*
 * Turns the result of a device operation on the edit screen into an error dialog. The screen's
 * code and the callback result are combined into a device error code. An EditConfirmAction
 * carrying that code and an EditDismissClickListener is then posted through the settings manager.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class EditResultHandler implements PositionListener {
    final ActivityDeviceSettingEdit edit;

    EditResultHandler(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onResult(BleCallbacks bleCallbacks) {
        // The calling thread's looper is handed over together with the action.
        this.edit.settingsManager.postCompletion(new EditConfirmAction(this.edit, ErrorCodeFormatter.buildDeviceErrorCode(this.edit.getCode(), bleCallbacks), new EditDismissClickListener(this.edit)), Looper.myLooper());
    }
}
