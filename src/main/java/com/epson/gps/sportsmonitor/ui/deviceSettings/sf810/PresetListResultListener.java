/*
 * Waits for the preset list's settings operation to report progress equal to total, then posts a
 * PresetConfirmCallback through postCompletion on the current thread's Looper; earlier progress
 * reports are ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.os.Looper;

import com.epson.gps.common.device.ProgressListener;

final class PresetListResultListener implements ProgressListener {

    @Override
    public void onProgress(int progress, int total) {
        if (progress == total) {
            presetList.settings.postCompletion(new PresetConfirmCallback(presetList, ""),
                    Looper.myLooper());
        }
    }

    PresetListResultListener(final ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    private final ActivityDeviceSettingPresetList presetList;
}
