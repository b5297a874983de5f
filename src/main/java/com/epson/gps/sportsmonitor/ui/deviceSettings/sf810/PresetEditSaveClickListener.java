/*
 * Dialog button that begins saving: with Bluetooth enabled it calls startSync; otherwise it shows
 * MSG_NML_DEVICE_06 with PresetEditRetryClickListener as its button, giving one further attempt
 * after Bluetooth is turned on.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;
import com.epson.gps.sportsmonitor.R;

final class PresetEditSaveClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editor.device.isBluetoothEnabled()) {
            editor.startSync();
        } else {
            editor.showMessage(R.string.MSG_NML_DEVICE_06, new PresetEditRetryClickListener(editor));
        }
    }

    PresetEditSaveClickListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
