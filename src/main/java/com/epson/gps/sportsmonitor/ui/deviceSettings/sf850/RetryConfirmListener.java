/*
 * Button handler for the disconnected message: with Bluetooth on it retries the preset write,
 * otherwise it asks for Bluetooth to be enabled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

/**
 * Listener for confirming reconnect request.
 */
final class RetryConfirmListener implements DialogInterface.OnClickListener {

  final ActivityDeviceSettingPresetList presetActivity;

  RetryConfirmListener(ActivityDeviceSettingPresetList activity) {
    presetActivity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (presetActivity.presetStore.isBluetoothEnabled()) {
      presetActivity.syncPreset();
    } else {
      presetActivity.requestBluetoothEnable();
    }
  }
}
