/*
 * Closes the settings editor from a dialog button: postFlush is called on its device first and
 * finish second, so the flush is posted before the activity ends.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetEditDiscardClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.device.postFlush();
        editor.finish();
    }

    PresetEditDiscardClickListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
