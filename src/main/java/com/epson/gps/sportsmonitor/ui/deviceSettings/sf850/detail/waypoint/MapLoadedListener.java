/*
 * Marks the map as usable once its tiles have loaded and cancels the fragment's timer, so a
 * wait-for-map dialog task that has not fired yet is dropped.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.google.android.gms.maps.GoogleMap;

final class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {

    final WaypointEditFragment owner;

    MapLoadedListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
        this.owner.mapReady = true;
        if (this.owner.timer != null) {
            this.owner.timer.cancel();
        }
    }
}
