/*
 * Handles taps on the preset menu list by position.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;

final class PresetMenuItemClickListener extends BlockUIItemClickListener {

    @Override
    public void onItemClicked(View view, int position, long id) {
        // Taps act only while menuState is 0; any other state, including Integer.MIN_VALUE set on
        // cancel, ignores them.
        if (menu.menuState == 0) {
            switch (position) {
            case 0:
                // Position 0 moves the state to 1 before branching. With Bluetooth on, the
                // operation begins at once; otherwise a message is shown whose button tries again
                // through PresetMenuSaveClickListener.
                menu.menuState = 1;
                if (menu.settings.isBluetoothEnabled()) {
                    menu.beginOperation();
                } else {
                    ActivityDeviceSettingPresetMenu.showPrevEndCheckMessage(menu, new PresetMenuSaveClickListener(menu));
                }
                break;

            case 1:
                // Position 1 opens the editor with new data from IntervalFactory for the device
                // identity pair and leaves menuState unchanged.
                ActivityDeviceSettingPresetMenu.openEditPreset(menu, IntervalFactory.create(menu.deviceIdentity.first, menu.deviceIdentity.second));
                break;
            }
        }
    }

    public PresetMenuItemClickListener(final ActivityDeviceSettingPresetMenu menu) {
        super(menu);
        this.menu = menu;
    }

    private final ActivityDeviceSettingPresetMenu menu;
}
