/*
 * Save button handler for the preset editor; savePreset runs only while saveButton is enabled, a
 * state PresetNameTextWatcher sets from whether the typed name is non-empty and not used by
 * another preset.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class PresetEditorSaveButtonClickListener extends BlockUIViewClickListener {

    @Override
    public void onClicked(View view) {
        if (preset.saveButton.isEnabled()) {
            preset.savePreset();
        }
    }

    public PresetEditorSaveButtonClickListener(final ActivityDeviceSettingEditPreset editPreset) {
        super(editPreset);
        this.preset = editPreset;
    }

    private final ActivityDeviceSettingEditPreset preset;
}
