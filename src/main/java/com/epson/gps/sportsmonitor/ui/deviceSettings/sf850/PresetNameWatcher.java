/*
 * Checks the preset name after every edit and enables or disables the save button from the result.
 * An empty name, or a name already used by a different preset, disables saving and shows a centred
 * long toast with the matching message. PresetSaveButtonListener then ignores save clicks.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.preset.PresetRecord;

final class PresetNameWatcher implements TextWatcher {
    /**
     * Holds the last toast shown, so it can be cancelled before the next check shows another.
     */
    private Toast toast;
    final ActivityDeviceSettingEditPreset preset;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    PresetNameWatcher(ActivityDeviceSettingEditPreset activityDeviceSettingEditPreset) {
        this.preset = activityDeviceSettingEditPreset;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int messageId;
        boolean valid;
        String name = editable.toString();
        if (name.isEmpty()) {
            messageId = R.string.MSG_ERR_PRESET_EDIT_02;
            valid = false;
        } else {
            valid = true;
            messageId = 0;
            // A name already used by another preset is rejected
            for (PresetRecord presetRecord : this.preset.presets) {
                // The record being edited is skipped by its id, so it can keep its own name.
                // Editing preset 3 named "Run" passes, but another preset 5 named "Run" fails. The
                // equals check is case-sensitive, so "run" would pass.
                if (presetRecord.presetName.equals(name) && presetRecord.recordId != this.preset.launchParameters.presetId) {
                    messageId = R.string.MSG_ERR_PRESET_EDIT_01;
                    valid = false;
                    break;
                }
            }
        }
        this.preset.saveButton.setEnabled(valid);
        // The old toast is cancelled even when the new name is valid, so correcting the name
        // removes the message.
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (!valid) {
            this.toast = Toast.makeText(this.preset, messageId, Toast.LENGTH_LONG);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.show();
        }
    }
}
