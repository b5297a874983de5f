/*
 * Checks the preset name as it is typed and enables the save button only for a usable name;
 * otherwise it shows a centered long toast that gives the reason.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.preset.PresetRecord;

final class PresetNameTextWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        boolean savable = false;
        int messageId = 0;
        // An empty name is rejected with the required-name message; a non-empty name is savable
        // unless another record already has exactly the same name.
        if (!name.isEmpty()) {
            savable = true;
            for (PresetRecord record : preset.presets) {
                if (record.presetName.equals(name)) {
                    // A match on the preset being edited does not count: when
                    // launchParameters.presetId equals that record's recordId, keeping its own
                    // name stays savable.
                    if (record.recordId != preset.launchParameters.presetId) {
                        savable = false;
                        messageId = R.string.preset_name_recommend_info_dup_name;
                        break;
                    }
                }
            }
        } else {
            messageId = R.string.preset_name_recommend_info_required_error;
        }
        preset.saveButton.setEnabled(savable);

        // The previous toast is cancelled on every change so messages do not pile up while typing;
        // a valid name therefore also hides any earlier warning.
        if (toast != null) {
            toast.cancel();
        }
        if (!savable) {
            toast = Toast.makeText(preset, messageId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO OPERATION
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO OPERATION
    }

    PresetNameTextWatcher(final ActivityDeviceSettingEditPreset preset) {
        this.preset = preset;
    }

    /**
     * The last toast shown, kept so the next change can cancel it.
     */
    private Toast toast;
    private final ActivityDeviceSettingEditPreset preset;
}
