/*
 * Handles the guide dialog button. If the user ticked the stop-display box, the key_limitation_01
 * preference is stored. The preset popup then opens in mode 0, anchored to the clicked item, and
 * the dialog is cancelled.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;

final class GuideDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;
    private final View anchor;
    private final CheckBox checkBox;

    public GuideDialogClickListener(ActivityDeviceSettingPresetList presetList, View anchor, View guideView) {
        this.presetList = presetList;
        this.anchor = anchor;
        // The checkbox comes from the same guideView that PresetGuideDialog displays, so its state
        // is the one the user saw.
        this.checkBox = (CheckBox) guideView.findViewById(R.id.stop_disp);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.checkBox.isChecked()) {
            PreferenceHelper.putBooleanPreference(R.string.key_limitation_01);
        }
        // Mode 0 makes showPopupMenu use menu_preset_list_1.
        ActivityDeviceSettingPresetList.showPopupMenu(this.presetList, this.anchor, 0);
        dialog.cancel();
    }
}
