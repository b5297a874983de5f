/*
 * Writes a resolved address into a map marker's title, then hides and reshows the info window if
 * it is open so it redraws with the new title.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.support.AddressCallback;
import com.google.android.gms.maps.model.Marker;

final class MarkerTitleCallback implements AddressCallback {
    private final Marker marker;

    public MarkerTitleCallback(Marker marker) {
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
