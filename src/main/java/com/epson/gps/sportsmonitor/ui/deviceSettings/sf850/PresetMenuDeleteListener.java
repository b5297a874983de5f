/*
 * Dialog click handler that holds settings and opens the preset editor with them, whichever button
 * was pressed; PresetEditResultListener attaches it to its alert.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

final class PresetMenuDeleteListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetMenu activity;
    /**
     * Settings captured at construction and passed unchanged to the editor.
     */
    private final DeviceSettings data;

    public PresetMenuDeleteListener(ActivityDeviceSettingPresetMenu activity, DeviceSettings data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        ActivityDeviceSettingPresetMenu.openEditor(a, data);
    }
}
