/*
 * Dialog click handler that returns from the preset list to ActivityHome.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;
import android.content.Intent;

import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

final class HomeNavigationListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingPresetList presetList;

    HomeNavigationListener(ActivityDeviceSettingPresetList presetList) {
        this.presetList = presetList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.presetList, ActivityHome.class);
        // With CLEAR_TOP and SINGLE_TOP, activities above an existing ActivityHome are removed and
        // that instance is reused instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.presetList.startActivity(intent);
    }
}
