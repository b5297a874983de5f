package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;

import com.epson.gps.sportsmonitor.sync.DeviceSettings;

/**
 * Listener that opens the settings editor and resets the menu.
 */
final class MenuEditConfirmListener implements DialogInterface.OnClickListener {

  final ActivityDeviceSettingMenu menu;
  private final DeviceSettings preset;

  /**
   * Constructor.
   * @param menu The menu activity.
   * @param preset The preset.
   */
  public MenuEditConfirmListener(ActivityDeviceSettingMenu menu,
      DeviceSettings preset) {
    this.menu = menu;
    this.preset = preset;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ActivityDeviceSettingEdit.launch(menu, preset, menu.activityParams);
    menu.resetState();
  }
}
