package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.google.android.gms.maps.GoogleMap;

final class SettingMapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    final ActivityWaypointSetting setting;

    SettingMapLoadedCallback(ActivityWaypointSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onMapLoaded() {
        // Marks the map ready once tiles load, then stops the refresh timer if one exists.
        setting.mapReady = true;
        if (setting.timer != null) {
            setting.timer.cancel();
        }
    }
}
