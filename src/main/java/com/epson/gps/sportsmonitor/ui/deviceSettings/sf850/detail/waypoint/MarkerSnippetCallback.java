/*
 * Address callback that puts a resolved address into a map marker's snippet.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.support.AddressCallback;
import com.google.android.gms.maps.model.Marker;

final class MarkerSnippetCallback implements AddressCallback {
   final WaypointMapFragment owner;

   public MarkerSnippetCallback(WaypointMapFragment owner, Marker marker) {
      this.owner = owner;
      this.marker = marker;
   }
   private final Marker marker;
   public final void onAddressResolved(String address) {
      this.marker.setSnippet(address);
      // A shown info window keeps its old content, so it is hidden and shown again to display the
      // new snippet.
      if(this.marker.isInfoWindowShown()) {
          this.marker.hideInfoWindow();
          this.marker.showInfoWindow();
      }
   }
}
