/*
 * Dialog button handler that writes the selected preset when the device is connected and otherwise
 * shows the disconnected message, whose button retries through RetryConfirmListener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

/**
 * Listener for confirming the preset sync.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final ActivityDeviceSettingPresetList presetActivity;

  DeleteConfirmListener(ActivityDeviceSettingPresetList activity) {
    presetActivity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (presetActivity.presetStore.isDeviceConnected()) {
      presetActivity.syncPreset();
    } else {
      ActivityDeviceSettingPresetList.showDisconnectedMessage(presetActivity,
          new RetryConfirmListener(presetActivity));
    }
  }
}
