/*
 * Closes the waypoint setting activity from a dialog. The button index is never read, so every
 * button it is attached to finishes the screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.DialogInterface;

final class SettingDismissDialogListener implements DialogInterface.OnClickListener {
    final ActivityWaypointSetting setting;

    SettingDismissDialogListener(ActivityWaypointSetting settingActivity) {
        this.setting = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.finish();
    }
}
