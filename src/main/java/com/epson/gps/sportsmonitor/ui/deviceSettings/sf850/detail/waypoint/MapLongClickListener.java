/*
 * Long-pressing the map moves the destination marker to the pressed point and re-evaluates the
 * save button, but only after MapLoadedListener has set mapReady; earlier presses are ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapLongClickListener implements GoogleMap.OnMapLongClickListener {

    final WaypointEditFragment owner;

    MapLongClickListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (!this.owner.mapReady) {
            return;
        }
        this.owner.placeDestMarker(latLng);
        this.owner.updateSaveButton();
    }
}
