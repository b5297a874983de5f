/*
 * Receives the GoogleMap, stores it on the fragment, registers MapLoadedCallback, and wires the
 * locate button with a listener built on the map. It then gathers the waypoint points and center,
 * and positions the camera at zoom 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.support.MapTypeToggleListener;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapReadyCallback implements OnMapReadyCallback {
   final WaypointMapFragment owner;

   MapReadyCallback(WaypointMapFragment owner) {
      this.owner = owner;
   }

   public final void onMapReady(GoogleMap googleMap) {
       this.owner.map = googleMap;
      if(this.owner.map != null) {
         // The loaded callback does the marker and zoom work, which needs the map's projection
         // once drawing finishes.
         this.owner.map.setOnMapLoadedCallback(new MapLoadedCallback(this.owner));
      }

      if(this.owner.locateButton != null) {
         this.owner.locateButton.setOnClickListener(new MapTypeToggleListener(this.owner.map));
      }

       // This must run after the map is stored, because collectPoints does nothing while map is
       // null.
       WaypointMapFragment.collectPoints(this.owner);
      if(this.owner.waypointSets.hasValues()) {
         MapUtil.moveCamera( this.owner.map, this.owner.center, 1);
      }

   }
}
