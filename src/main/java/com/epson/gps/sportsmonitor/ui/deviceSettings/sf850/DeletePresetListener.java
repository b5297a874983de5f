/*
 * Removes the selected preset from the database and then from the list shown on screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;

/**
 * Listener for deletion of a preset.
 */
final class DeletePresetListener implements DialogInterface.OnClickListener {

  final ActivityDeviceSettingPresetList presetActivity;

  DeletePresetListener(ActivityDeviceSettingPresetList activity) {
    presetActivity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      // The database delete runs first; if it throws, presets, the count and the adapter stay
      // unchanged and an error code is shown instead.
      PresetManager.deleteRecord(presetActivity,
          presetActivity.presets.get(presetActivity.selectedIndex));
      // Removing by index shifts later entries down, so selectedIndex then names the next record
      // or points past the end.
      presetActivity.presets.remove(presetActivity.selectedIndex);
      presetActivity.countText.setText(String.valueOf(presetActivity.presets.size()));
      presetActivity.adapter.notifyDataSetChanged();
    } catch (PresetException e) {
      final String errorLabel =
          ErrorCodeFormatter.formatCode("01", "1000", "0110");
      ActivityDeviceSettingPresetList.showCannotDelete(presetActivity, errorLabel);
    }
  }
}
