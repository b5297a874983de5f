/*
 * On a location fix, places a marker at the device position and requests its address through
 * refreshAddress, then turns the built-in my-location layer off.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.location.Location;

import com.epson.gps.sportsmonitor.support.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class MyLocationListener implements GoogleMap.OnMyLocationChangeListener {

    final WaypointEditFragment owner;

    MyLocationListener(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMyLocationChange(Location location) {
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        // The camera pans to the device only when no destination is set, so an existing waypoint
        // stays in view.
        if (this.owner.destMarker == null) {
            MapUtil.animateCamera(this.owner.googleMap, here, 17);
        }

        this.owner.googleMap.setMyLocationEnabled(false);

        // A hue of 210 degrees, unlike the default hue used by placeDestMarker, so the two markers
        // differ in colour.
        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(210.0F);

        this.owner.myLocationMarker = this.owner.googleMap.addMarker(new MarkerOptions()
                .position(here)
                .icon(icon));

        this.owner.refreshAddress(this.owner.myLocationMarker);
    }
}
