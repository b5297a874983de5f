/*
 * Dialog button handler that only calls resetState on the preset menu; the error and check
 * messages use it so that closing them returns the menu to its reset state.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetMenuDismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.resetState();
    }

    PresetMenuDismissClickListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
