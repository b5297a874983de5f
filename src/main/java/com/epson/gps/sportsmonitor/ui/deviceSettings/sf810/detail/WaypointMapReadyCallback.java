/*
 * Stores the ready Google map on the all-waypoints activity and does nothing more;
 * WaypointMapLoadedCallback returns early while this field is still null.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class WaypointMapReadyCallback implements OnMapReadyCallback {
    final ActivityWaypointAllView view;

    WaypointMapReadyCallback(ActivityWaypointAllView view) {
        this.view = view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        view.map = googleMap;
    }
}
