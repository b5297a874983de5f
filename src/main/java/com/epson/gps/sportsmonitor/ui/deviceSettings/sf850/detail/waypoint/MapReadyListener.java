/*
 * Runs once the map instance is available. It stores the map on the fragment, wires the
 * long-press, loaded and my-location listeners, lets the overlay toggle the map type, and centres
 * on an existing waypoint. It then reapplies drawer padding and refreshes the save button, since
 * both depend on googleMap being set.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.support.MapTypeToggleListener;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

final class MapReadyListener implements OnMapReadyCallback {

    final WaypointEditFragment owner;

    MapReadyListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.owner.googleMap = map;

        this.owner.googleMap.setOnMapLongClickListener(new MapLongClickListener(this.owner));
        this.owner.googleMap.setOnMapLoadedCallback(new MapLoadedListener(this.owner));

        this.owner.mapOverlay.setOnClickListener(new MapTypeToggleListener(this.owner.googleMap));

        // For an existing waypoint, the camera moves to its stored coordinates at zoom 17 and the
        // destination marker is placed there.
        if (this.owner.waypoint != null) {
            LatLng target = new LatLng(this.owner.waypoint.getLatitude(), this.owner.waypoint.getLongitude());
            MapUtil.moveCamera(this.owner.googleMap, target, 17);
            this.owner.placeDestMarker(target);
        }

        this.owner.googleMap.setMyLocationEnabled(true);
        this.owner.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.owner.googleMap.setOnMyLocationChangeListener(new MyLocationListener(this.owner));
        // DrawerPositionListener skipped padding while googleMap was null, so it is applied here.
        if (this.owner.drawer != null) {
            this.owner.drawerListener.onValueSelected(this.owner.drawer.getPosition());
        }
        this.owner.updateSaveButton();
    }
}
