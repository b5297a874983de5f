/*
 * Save-button handler for the preset editor that saves only while the button is enabled.
 * PresetNameWatcher sets that state from its name check, so an empty or duplicate name is not
 * saved through this listener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class PresetSaveButtonListener extends BlockUIViewClickListener {
    final ActivityDeviceSettingEditPreset preset;

    public PresetSaveButtonListener(ActivityDeviceSettingEditPreset activityDeviceSettingEditPreset) {
        super(activityDeviceSettingEditPreset);
        this.preset = activityDeviceSettingEditPreset;
    }

    @Override
    public final void onClicked(View view) {
        if (this.preset.saveButton.isEnabled()) {
            this.preset.savePreset();
        }
    }
}
