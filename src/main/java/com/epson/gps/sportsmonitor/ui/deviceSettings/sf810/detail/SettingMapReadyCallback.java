/*
 * Receives the Google map when it is ready, stores it on the waypoint setting activity, and then
 * runs that activity's map setup.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class SettingMapReadyCallback implements OnMapReadyCallback {
    final ActivityWaypointSetting setting;

    SettingMapReadyCallback(ActivityWaypointSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is assigned first, so it is already in place when setUpMap is called.
        setting.map = googleMap;
        setting.setUpMap();
    }
}
