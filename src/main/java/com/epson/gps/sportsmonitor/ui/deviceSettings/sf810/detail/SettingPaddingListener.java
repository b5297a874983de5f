/*
 * Sets padding on the waypoint setting map when a value is selected. Top padding reaches the
 * bottom of the center button, and bottom padding covers the map view below the selected offset.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.IntCallback;

final class SettingPaddingListener implements IntCallback {
    final ActivityWaypointSetting setting;

    SettingPaddingListener(ActivityWaypointSetting settingActivity) {
        this.setting = settingActivity;
    }

    @Override
    public void onValueSelected(int from) {
        // Selections made before the map is ready are ignored.
        if (setting.map == null) {
            return;
        }
        // Example: with a map view 800 px tall and from = 600, the bottom padding is 200 px.
        setting.map.setPadding(0, setting.centerButton.getBottom(), 0, setting.mapFragment.getView().getHeight() - from);
    }
}
