/*
 * Completion handler that shows the result of a preset write on the list screen and then closes
 * that write's progress dialog.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.device.CompleteListener;

/**
 * Error callback for sync.
 */
final class SyncErrorCallback implements CompleteListener {

  final ActivityDeviceSettingPresetList presetActivity;
  private final String message;

  public SyncErrorCallback(ActivityDeviceSettingPresetList activity,
      String message) {
    this.presetActivity = activity;
    this.message = message;
  }

  @Override
  public final void onComplete() {
    // An empty code string takes the success branch, whose button returns home; any other string
    // is shown as the send failure code.
    if ("".equals(message)) {
      ActivityDeviceSettingPresetList.showSettingComplete(presetActivity,
          new HomeNavigateListener(presetActivity));
    } else {
      ActivityDeviceSettingPresetList.showCannotSend(presetActivity, message);
    }
    presetActivity.dismissProgressDialog();
  }
}
