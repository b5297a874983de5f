/*
 * Dialog button handler that only calls resetState on the settings editor;
 * PresetEditResultListener hands it to EditRetryAction together with the error code.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetEditDismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.resetState();
    }

    PresetEditDismissClickListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
