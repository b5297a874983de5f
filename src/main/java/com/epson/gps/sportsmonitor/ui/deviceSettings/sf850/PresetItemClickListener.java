/*
 * Handles taps on the preset list by storing the tapped index and then choosing a view by
 * ownership. Presets whose serial matches the connected device's identity get the popup menu. All
 * other presets get a guide dialog built from the popup_info_icon layout, dismissed through
 * GuideDismissListener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.LayoutInflater;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.preset.PresetRecord;

final class PresetItemClickListener extends BlockUIItemClickListener {

    final ActivityDeviceSettingPresetList activity;

    public PresetItemClickListener(ActivityDeviceSettingPresetList activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View itemView, int position, long id) {
        final ActivityDeviceSettingPresetList a = activity;
        // Negative positions and positions above the adapter count return early and leave
        // selectedIndex unchanged.
        if ((position < 0) || (position > a.adapter.getCount()))
            return;

        // selectedIndex must be set first, because PresetListPopupMenu reads it to find the record
        // the menu acts on.
        a.selectedIndex = position;

        final PresetRecord record = a.presets.get(position);
        // The first element of the device identity is compared with the record's serial, and the
        // result decides which view is shown.
        boolean isActiveDevice = ActivityDeviceSettingPresetList.isSameProduct(a.deviceIdentity.first, record.serial);
        if (isActiveDevice) {
            ActivityDeviceSettingPresetList.showPopupMenu(a, itemView, true);
        } else {
            LayoutInflater lf = a.getLayoutInflater();
            View menuView = lf.inflate(R.layout.popup_info_icon, null);
            PresetLimitationGuide guide = new PresetLimitationGuide(a, itemView, menuView);
            a.showCustomDialog(guide, new GuideDismissListener(a, itemView, menuView));
        }
    }
}
