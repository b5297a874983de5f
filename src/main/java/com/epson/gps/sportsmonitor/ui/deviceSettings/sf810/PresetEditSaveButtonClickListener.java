/*
 * Save button handler for the settings editor, built on BlockUIViewClickListener; onSaveClicked
 * runs only when saveButton reports itself enabled at click time, so a tap on a disabled button
 * does nothing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class PresetEditSaveButtonClickListener extends BlockUIViewClickListener {

    @Override
    public void onClicked(View view) {
        if (editor.saveButton.isEnabled()) {
            editor.onSaveClicked();
        }
    }

    public PresetEditSaveButtonClickListener(final ActivityDeviceSettingEdit deviceSettings) {
        super(deviceSettings);
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
