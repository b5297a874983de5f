/*
 * Waits for a progress report where progress equals total, then posts a SyncErrorCallback with an
 * empty message to the preset store on the calling thread's looper.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.os.Looper;

import com.epson.gps.common.device.ProgressListener;

final class PresetListValueListener implements ProgressListener {

    final ActivityDeviceSettingPresetList activity;

    PresetListValueListener(ActivityDeviceSettingPresetList activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress, int total) {
    	final ActivityDeviceSettingPresetList a = activity;
        // Intermediate reports are ignored; a report of 0 of 0 also counts as complete.
        if (progress == total) {
            SyncErrorCallback run = new SyncErrorCallback(a, "");
            a.presetStore.postCompletion(run, Looper.myLooper());
        }
    }

}
