/*
 * Handles the cancel choice of a preset menu dialog. Mode 2 clears the preset store flag and then,
 * like mode 3, sets the mode to Integer.MIN_VALUE; other modes are left unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class PresetMenuCancelListener implements DialogInterface.OnClickListener {

    final ActivityDeviceSettingPresetMenu activity;

    PresetMenuCancelListener(ActivityDeviceSettingPresetMenu activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        switch (a.mode) {
        case 2:
            a.presetStore.setFlag(false);
            // no break;
        case 3:
            // PresetEditResultListener checks this marker and shows a notice instead of the
            // result.
            a.mode = Integer.MIN_VALUE;
            break;

        default:
            break;
        }
    }
}
