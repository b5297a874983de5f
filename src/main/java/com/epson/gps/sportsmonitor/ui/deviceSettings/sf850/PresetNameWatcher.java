package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.preset.PresetRecord;

/**
 * Checks the preset name after every edit and enables save only for a non-empty name that no other
 * preset uses.
 */
final class PresetNameWatcher implements TextWatcher {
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
        int i;
        boolean z;
        String obj = editable.toString();
        if (obj.isEmpty()) {
            i = 2131558516;
            z = false;
        } else {
            z = true;
            i = 0;
            // A name already used by another preset is rejected
            for (PresetRecord presetRecord : this.preset.presets) {
                // The preset being edited is skipped, so it may keep its own name. The match is
                // exact and case-sensitive.
                if (presetRecord.presetName.equals(obj) && presetRecord.recordId != this.preset.launchParameters.presetId) {
                    i = 2131558515;
                    z = false;
                    break;
                }
            }
        }
        this.preset.saveButton.setEnabled(z);
        // The previous toast is always cancelled. A valid name shows nothing new.
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (!z) {
            // Duration 1 is LENGTH_LONG, and gravity 17 centres the toast.
            this.toast = Toast.makeText(this.preset, i, 1);
            this.toast.setGravity(17, 0, 0);
            this.toast.show();
        }
    }
}
