/*
 * Routes a preset load result on the preset menu. A cancelled mode shows a notice that resets the
 * menu, true shows an alert whose click opens the editor, and false opens the editor directly.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

final class PresetEditResultListener implements PresetEditCallback {

    final ActivityDeviceSettingPresetMenu activity;

    PresetEditResultListener(ActivityDeviceSettingPresetMenu activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean isSucceeded, DeviceSettings settings) {
    	final ActivityDeviceSettingPresetMenu a = activity;
        // Integer.MIN_VALUE is the cancelled marker set by PresetMenuCancelListener, and it takes
        // priority over the result flag.
        if (a.mode == Integer.MIN_VALUE) {
            ActivityDeviceSettingPresetMenu.showNotice(a, new PresetMenuDismissListener(a));
        } else if (isSucceeded) {
            ActivityDeviceSettingPresetMenu.showAlert(a, new PresetMenuDeleteListener(a, settings));
        } else {
            ActivityDeviceSettingPresetMenu.openEditor(a, settings);
        }
        // Progress is dismissed in every branch, after the next dialog or screen has been
        // requested.
        a.dismissProgress();
    }
}
