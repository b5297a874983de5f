/*
 * Handles taps on the preset menu only while mode is 0. The first row sets mode 1 and starts a
 * sync, or shows a notice dialog first when Bluetooth is off. The second row opens the editor with
 * default settings for the connected device. Other rows do nothing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

final class PresetMenuItemClickListener extends BlockUIItemClickListener {

    final ActivityDeviceSettingPresetMenu activity;

    public PresetMenuItemClickListener(ActivityDeviceSettingPresetMenu activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View itemView, int position, long id) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        // Any mode other than 0, including the 1 set below, ignores taps until the mode changes
        // back.
        if (a.mode == 0) {
            switch (position) {
            case 0:
                // The mode is set before Bluetooth is checked, so a second tap is ignored even
                // while the notice dialog is open.
                a.mode = 1;
                if (a.presetStore.isBluetoothEnabled()) {
                    a.beginSync();
                } else {
                    ActivityDeviceSettingPresetMenu.showNoticeDialog(a, new PresetMenuConfirmListener(a));
                }
                break;
                
            case 1:
                // The identity's two parts are passed as the device and preset codes, the same
                // pair PresetDataLoadListener gives to createSettings.
                DeviceSettings settings = SettingsDefaults.createSettings(a.deviceIdentity
                        .first, a.deviceIdentity.second);
                ActivityDeviceSettingPresetMenu.openEditor(a, settings);
                break;
            
            default:
                break;
            }
        }
    }
}
