/*
 * Handles a tap on a preset row. Negative positions and positions above the adapter count are
 * ignored, and the tapped position is stored as selectedIndex. If the preset's serial matches the
 * device's model, the popup opens in mode 1. Otherwise a guide dialog is built from one inflated
 * layout, which both PresetGuideDialog and GuideDialogClickListener receive.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.R;

final class PresetItemClickListener extends BlockUIItemClickListener {
    final ActivityDeviceSettingPresetList presetList;

    public PresetItemClickListener(ActivityDeviceSettingPresetList presetList) {
        super(presetList);
        this.presetList = presetList;
    }

    @Override
    public void onItemClicked(View view, int position, long id) {
        if (position < 0) {
            return;
        }
        if (position > this.presetList.adapter.getCount()) {
            return;
        }
        // Stored before either branch so that later apply or delete actions act on this row.
        this.presetList.selectedIndex = position;

        if (ActivityDeviceSettingPresetList.isSameModel(this.presetList.deviceIdentity.first,
                this.presetList.presets.get(position).serial)) {
            ActivityDeviceSettingPresetList.showPopupMenu(this.presetList, view, 1);
            return;
        }

        // One inflated view is shared, so the checkbox the user ticks is the one
        // GuideDialogClickListener reads.
        View guideView = this.presetList.getLayoutInflater().inflate(R.layout.guide_dialog, null);
        this.presetList.showCustomDialog(new PresetGuideDialog(this.presetList, view, guideView), new GuideDialogClickListener(this.presetList, view, guideView));
    }
}
