/*
 * Reacts to progress reports from a device operation on the settings editor; once the work is done
 * it calls postFlush and resetState, then shows a message whose button leads to the home screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import com.epson.gps.common.device.ProgressListener;
import com.epson.gps.sportsmonitor.R;

final class PresetEditCompletionListener implements ProgressListener {

    @Override
    public void onProgress(int progress, int total) {
        // Intermediate reports are ignored; only the report where progress equals total, including
        // 0 of 0, triggers this follow-up.
        if (progress == total) {
            editor.device.postFlush();
            editor.resetState();

            editor.showMessage(R.string.MSG_NML_DEVICE_01, new PresetEditHomeClickListener(editor));
        }
    }

    PresetEditCompletionListener(final ActivityDeviceSettingEdit deviceSettings) {
        this.editor = deviceSettings;
    }

    private final ActivityDeviceSettingEdit editor;
}
