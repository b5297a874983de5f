package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.DialogInterface;

final class SettingDeleteDialogListener implements DialogInterface.OnClickListener {
    final ActivityWaypointSetting setting;

    SettingDeleteDialogListener(ActivityWaypointSetting settingActivity) {
        this.setting = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; declining the exit keeps the screen open.
        setting.saving = false;
    }
}
