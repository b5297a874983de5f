/*
 * Dialog button handler that leaves the edit screen and returns to the home screen.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;
import android.content.Intent;

import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

final class HomeNavigateClickListener implements DialogInterface.OnClickListener {
    final ActivityDeviceSettingEdit edit;

    HomeNavigateClickListener(ActivityDeviceSettingEdit activityDeviceSettingEdit) {
        this.edit = activityDeviceSettingEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // With these flags, the activities above an existing home screen are cleared and that home
        // instance is reused instead of a new one being created, so the back stack does not grow.
        Intent intent = new Intent(this.edit, ActivityHome.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        this.edit.startActivity(intent);
    }
}
