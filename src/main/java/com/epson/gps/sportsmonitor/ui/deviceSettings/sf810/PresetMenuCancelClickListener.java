/*
 * Cancel button handler for the preset menu, whose action depends on menuState.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

final class PresetMenuCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (menu.menuState) {
        // State 2 also calls setFlag(false) on the settings before falling into state 3's reset;
        // both end at Integer.MIN_VALUE, and any other state is left unchanged.
        case 2:
            menu.settings.setFlag(false);
            // falls through
        case 3:
            menu.menuState = Integer.MIN_VALUE;
            break;
        }
    }

    PresetMenuCancelClickListener(final ActivityDeviceSettingPresetMenu menu) {
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
