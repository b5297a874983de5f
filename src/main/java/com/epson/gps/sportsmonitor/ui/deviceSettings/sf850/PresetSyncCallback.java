/*
 * Final result handler for a preset write: it turns the result into an error code string and posts
 * a SyncErrorCallback through the communicator, which then reports success or failure on the list
 * screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

/**
 * Callback for preset sync.
 */
final class PresetSyncCallback implements PositionListener {

  final ActivityDeviceSettingPresetList presetActivity;

  PresetSyncCallback(ActivityDeviceSettingPresetList activity) {
    this.presetActivity = activity;
  }

  @Override
  public final void onResult(BleCallbacks result) {
    final String code =
        ErrorCodeFormatter.buildDeviceErrorCode(presetActivity.getCode(), result);
    // Looper.myLooper gives the looper of the thread delivering the result.
    presetActivity.presetStore.postCompletion(
        new SyncErrorCallback(presetActivity, code), Looper.myLooper());
  }
}
