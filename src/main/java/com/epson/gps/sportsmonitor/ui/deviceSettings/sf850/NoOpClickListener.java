package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

/**
 * Listener that does nothing when the dialog button is clicked.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

  NoOpClickListener(ActivityDeviceSettingPresetList activity) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
