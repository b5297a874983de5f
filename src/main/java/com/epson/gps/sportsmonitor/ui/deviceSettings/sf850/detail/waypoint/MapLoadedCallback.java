/*
 * Runs once the map has finished drawing. It cancels the pending error-dialog timer, adds a marker
 * for every non-null waypoint, then picks a camera center and zoom from the center, span and
 * points that collectPoints filled in. With two or more waypoints, it starts from the minimum
 * zoom. While all markers are visible, it raises the zoom until the halved visible width falls
 * below the waypoints' span. One waypoint gets zoom 17 at its point, and with none the camera is
 * not moved.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.location.Location;

import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.ActivityWaypointList;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.math.BigDecimal;

final class MapLoadedCallback implements OnMapLoadedCallback {
   final WaypointMapFragment owner;

   MapLoadedCallback(WaypointMapFragment owner) {
      this.owner = owner;
   }

   public final void onMapLoaded() {
      // The map has loaded, so the delayed alert scheduled in onReady must not fire.
      if(this.owner.timer != null) {
         this.owner.timer.cancel();
      }

      if(this.owner.map == null) {
         return;
      }

      int keyIndex;
      for(keyIndex = 0; keyIndex < this.owner.waypointSets.size(); ++keyIndex) {
         int waypointKey = this.owner.waypointSets.keyAt(keyIndex);
         Waypoint waypoint = this.owner.waypointSets.get(waypointKey);
         if(waypoint != null) {
            LatLng position = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
            WaypointMapFragment.addMarker(this.owner, position, ActivityWaypointList.formatWaypointName(waypoint));
         }
      }

      // keyIndex is reused here as the count of non-null waypoints, which selects the branch
      // below.
      keyIndex = this.owner.waypointSets.countNonNull();
      int zoom = 17;
      int minZoomLevel = 1;
      LatLng center = null;
      boolean isFitMap = false;
      if(keyIndex > 1) {
         minZoomLevel = (int)this.owner.map.getMinZoomLevel();
         // The camera must sit at the minimum zoom before the visible region is read, because that
         // region is the baseline the loop keeps halving.
         MapUtil.moveCamera(this.owner.map, this.owner.center, minZoomLevel);
         LatLngBounds allVisibleBounds = this.owner.map.getProjection().getVisibleRegion().latLngBounds;
         float[] distState = new float[]{0.0F, 0.0F, 0.0F};
         // Measured along the equator between the region's west and east longitudes, so
         // distState[0] is the visible width in meters whatever the center latitude.
         Location.distanceBetween(0.0D, allVisibleBounds.southwest.longitude, 0.0D, allVisibleBounds.northeast.longitude, distState);
         zoom = minZoomLevel;
         if(WaypointMapFragment.allMarkersVisible(this.owner)) {
            double allvisibleKm = (double)distState[0];
            // Each zoom step halves the visible width; stop before the waypoints no longer fit
            for (int step = 1; zoom <= 17; ++zoom, ++step) {
               BigDecimal power = new BigDecimal(Math.pow(2.0D, (double) (step - 1)));
               // Division by a power of two always terminates, so divide without a rounding mode
               // cannot throw. Example: minimum zoom 2, width 20,000,000 m, span 1,000,000 m; at
               // zoom 7 (step 6, divisor 32) the width is 625,000 m, below the span, so zoom backs
               // off to 6.
               double zoomedDistance = (new BigDecimal(allvisibleKm)).divide(power).doubleValue();
               if (zoomedDistance < (double) this.owner.distanceMeters && zoom != minZoomLevel) {
                  --zoom;
                  LatLngBounds boundsOfPoints = WaypointMapFragment.expandBounds(allVisibleBounds, power);
                  if (boundsOfPoints == null) {
                     break;
                  }

                  // If the narrowed bounds at this zoom still leave a marker out, back off one
                  // more level.
                  if (!WaypointMapFragment.allMarkersWithin(this.owner, boundsOfPoints)) {
                     --zoom;
                  }

                  isFitMap = true;
                  center = this.owner.center;
                  break;
               }

               // The top zoom is reached without the width dropping below the span; keep it only
               // if all markers fit the narrowed bounds.
               if (zoom == 17) {
                  LatLngBounds boundsOfPoints = WaypointMapFragment.expandBounds(allVisibleBounds, power);
                  if (boundsOfPoints != null && !WaypointMapFragment.allMarkersWithin(this.owner, boundsOfPoints)) {
                     --zoom;
                  }

                  isFitMap = true;
                  center = this.owner.center;
                  break;
               }
            }
         }
      } else if(keyIndex == 1) {
          isFitMap = true;
         center = this.owner.center;
      }

      if(keyIndex > 0) {
         // No fit was found, for example when not every marker was visible at minimum zoom or the
         // narrowed bounds crossed ±180; fall back to the first waypoint at minimum zoom.
         if(!isFitMap) {
            center = this.owner.points.get(0);
            zoom = minZoomLevel;
         }

          MapUtil.animateCamera(this.owner.map, center, zoom);
      }

   }
}
