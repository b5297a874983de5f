package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

/**
 * When the dialog button is clicked, starts editing with the settings captured at construction. It
 * deletes nothing.
 */
final class PresetMenuDeleteListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetMenu accObj;
    private final DeviceSettings data;

    public PresetMenuDeleteListener(ActivityDeviceSettingPresetMenu accObj, DeviceSettings data) {
        this.accObj = accObj;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	final ActivityDeviceSettingPresetMenu a = accObj;
        ActivityDeviceSettingPresetMenu.openEditor(a, data);
    }
}
