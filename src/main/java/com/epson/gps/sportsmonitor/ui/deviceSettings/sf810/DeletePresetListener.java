/*
 * Dialog click handler that deletes the preset at presetList.selectedIndex. It removes the record
 * from PresetManager's store first. Only after that succeeds does it drop the entry from the
 * in-memory list, update the count and refresh the adapter. On PresetException it shows a delete
 * error with a formatted code and leaves the list unchanged.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;

final class DeletePresetListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;

    DeletePresetListener(ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Storage is deleted before the list is touched, so a failure leaves both unchanged.
            // For example, 5 presets with selectedIndex 2 become 4, and the count shows "4".
            PresetManager.deleteRecord(this.presetList, this.presetList.presets.get(this.presetList.selectedIndex));
            this.presetList.presets.remove(this.presetList.selectedIndex);
            this.presetList.countView.setText(String.valueOf(this.presetList.presets.size()));
            this.presetList.adapter.notifyDataSetChanged();
        } catch (PresetException e) {
            String formattedErrorCode = ErrorCodeFormatter.formatCode("01", "1000", "0110");
            ActivityDeviceSettingPresetList.showDeleteError(this.presetList, formattedErrorCode);
        }
    }
}
