/*
 * Returns to the home screen when the dialog button is pressed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;
import android.content.Intent;

import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

/**
 * Listener for navigate home confirmation.
 */
final class HomeNavigateListener implements DialogInterface.OnClickListener {

  final ActivityDeviceSettingPresetList presetActivity;

  HomeNavigateListener(ActivityDeviceSettingPresetList activity) {
    presetActivity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // CLEAR_TOP finishes the activities above an existing ActivityHome in the task, and SINGLE_TOP
    // lets that instance receive the intent instead of being recreated.
    final Intent homeIntent = new Intent(presetActivity, ActivityHome.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    presetActivity.startActivity(homeIntent);
  }
}
