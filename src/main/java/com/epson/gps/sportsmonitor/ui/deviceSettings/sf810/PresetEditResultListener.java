/*
 * Handles the device's result after an edit: it builds an error code string from the editor's code
 * and the result, then posts an EditRetryAction carrying that string and a dismiss handler through
 * postCompletion on the calling thread's Looper.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class PresetEditResultListener implements PositionListener {

    @Override
    public void onResult(BleCallbacks code) {
        String errorCode = ErrorCodeFormatter.buildDeviceErrorCode(editor.getCode(), code);
        editor.device.postCompletion(new EditRetryAction(editor, errorCode, new PresetEditDismissClickListener(editor)),
                Looper.myLooper());
    }

    PresetEditResultListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
