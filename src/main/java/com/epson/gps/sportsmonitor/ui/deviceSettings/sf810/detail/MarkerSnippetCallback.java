/*
 * Puts a resolved address into a map marker's snippet line. An info window that is already open
 * does not redraw by itself, so it is hidden and shown again to pick up the new text.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.support.AddressCallback;
import com.google.android.gms.maps.model.Marker;

final class MarkerSnippetCallback implements AddressCallback {
    final ActivityWaypointAllView view;

    private final Marker marker;

    public MarkerSnippetCallback(ActivityWaypointAllView view, Marker marker) {
        this.view = view;
        this.marker = marker;
    }

    @Override
    public void onAddressResolved(String address) {
        marker.setSnippet(address);
        // A closed info window stays closed; only an open one is cycled.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
    }
}
