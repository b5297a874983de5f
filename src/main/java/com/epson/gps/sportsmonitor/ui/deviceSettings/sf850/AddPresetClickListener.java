/*
 * Handles the add button on the preset list: at the 30-preset limit it shows the full message,
 * otherwise it opens the preset menu for the same device.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

/**
 * Listener for adding new preset.
 */
final class AddPresetClickListener extends BlockUIViewClickListener {

  final ActivityDeviceSettingPresetList presetActivity;

  /**
   * Constructor.
   *
   * @param activity The activity.
   */
  public AddPresetClickListener(ActivityDeviceSettingPresetList activity) {
    super(activity);
    this.presetActivity = activity;
  }

  @Override
  public final void onClicked(View v) {
    // Reaching exactly 30 already blocks adding, matching the limit text on the list.
    if (presetActivity.presets.size() >= 30) {
      ActivityDeviceSettingPresetList.showPresetFull(presetActivity);
    } else {
      final Intent i = new Intent(presetActivity, ActivityDeviceSettingPresetMenu.class);
      // The display code and device identity go as extras; the menu reads DEVICE_IDENTIFY in its
      // onCreateCompleted.
      i.putExtra("Common:DISPLAY_CODE", "1000");
      i.putExtra("DEVICE_IDENTIFY",
          presetActivity.deviceIdentity);
      // Start new activity.
      presetActivity.startActivity(i);
    }
  }
}
