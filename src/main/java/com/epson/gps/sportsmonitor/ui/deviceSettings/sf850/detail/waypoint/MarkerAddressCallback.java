/*
 * Writes a resolved address into the marker's title; an open info window is hidden and shown again
 * so it displays the new title instead of the old one.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.support.AddressCallback;
import com.google.android.gms.maps.model.Marker;

final class MarkerAddressCallback implements AddressCallback {

    private final Marker marker;

    public MarkerAddressCallback(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onAddressResolved(String address) {
        marker.setTitle(address);
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
    }
}
