/*
 * Retry button handler: if Bluetooth is enabled on the editor's device it starts the sync again;
 * otherwise it shows MSG_NML_DEVICE_06 with a null listener, unlike PresetEditSaveClickListener,
 * which attaches this handler.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;
import com.epson.gps.sportsmonitor.R;

final class PresetEditRetryClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editor.device.isBluetoothEnabled()) {
            editor.startSync();
        } else {
            editor.showMessage(R.string.MSG_NML_DEVICE_06, null);
        }
    }

    PresetEditRetryClickListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
