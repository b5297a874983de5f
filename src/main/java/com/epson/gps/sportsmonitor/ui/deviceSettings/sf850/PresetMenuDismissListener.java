/*
 * Dialog click handler that resets the preset menu whichever button was pressed; the notice,
 * disconnection and send-error dialogs in this package use it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

final class PresetMenuDismissListener implements DialogInterface.OnClickListener {

    final ActivityDeviceSettingPresetMenu activity;

    PresetMenuDismissListener(ActivityDeviceSettingPresetMenu activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.reset();
    }
}
