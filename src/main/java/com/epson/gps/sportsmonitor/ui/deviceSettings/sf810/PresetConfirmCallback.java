package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.common.device.CompleteListener;

/**
 * CompleteListener for a preset write. An empty name shows the end alert, which leads home; any
 * other name is shown in the apply-check message. The progress dialog is dismissed in both cases.
 */
final class PresetConfirmCallback implements CompleteListener {
    final ActivityDeviceSettingPresetList presetList;
    private final String name;

    public PresetConfirmCallback(ActivityDeviceSettingPresetList presetList, String name) {
        this.presetList = presetList;
        this.name = name;
    }

    @Override
    public void onComplete() {
        // "".equals is null-safe: a null name takes the else branch and is passed on as the
        // detail.
        if ("".equals(this.name)) {
            ActivityDeviceSettingPresetList.showEndAlert(this.presetList, new HomeNavigationListener(this.presetList));
        } else {
            ActivityDeviceSettingPresetList.showApplyCheckMessage(this.presetList, this.name);
        }
        this.presetList.dismissProgressDialog();
    }
}
