/*
 * Map screen that shows every waypoint in the shared GPS state as a titled marker whose snippet is
 * filled in by reverse geocoding. onReady requests the map asynchronously and starts a 10-second
 * timer that shows an alert if the map has not loaded by then. MapReadyCallback then calls
 * collectPoints to compute the waypoints' center and span, and MapLoadedCallback adds markers and
 * fits the camera. The points, markers, center, distanceMeters and timer fields are the state
 * these callbacks share.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public final class WaypointMapFragment extends DetailFragmentBase {
   SparseList<Waypoint> waypointSets;
   GoogleMap map;
   View locateButton;
   /**
    * Filled by collectPoints with the non-null waypoints, in key order.
    */
   ArrayList<LatLng> points = new ArrayList();
   /**
    * Every marker added by addMarker; used for the visibility checks and for re-running address
    * lookups.
    */
   final List<Marker> markers = new ArrayList();
   /**
    * Set by collectPoints: the distance in meters between the south-west and north-east corners of
    * all points.
    */
   float distanceMeters;
   /**
    * Stays null until collectPoints finds at least one waypoint.
    */
   LatLng center = null;
   Timer timer;

   private void lookupAddress(Marker marker) {
      ReverseGeocodeTask task = new ReverseGeocodeTask();
      // The callback runs on the calling thread's looper, so the snippet update happens there.
      GeocodeRequest request = new GeocodeRequest(this.getActivity(), marker.getPosition(), new MarkerSnippetCallback(this, marker), Looper.myLooper());
      task.execute(new GeocodeRequest[]{request});
   }

   public final CharSequence getTitle() {
      return new ResourceText(R.string.STR_WAYPOINT_03_01_01);
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_waypoint_map, group, false);
   }

   public final void onReady(Bundle savedInstanceState) {
       super.onReady(savedInstanceState);
      this.waypointSets = AppGlobals.gpsState.waypoints;
      View view = this.getView();
      if (view != null) {
         MapsInitializer.initialize(this.getActivity());
         ((MapFragment)this.getChildFragmentManager().findFragmentById(R.id.waypoint_map)).getMapAsync(new MapReadyCallback(this));
         this.locateButton = view.findViewById(R.id.btn_locate);
         // Cleared before the map callbacks can fill them, so a repeated onReady does not keep
         // stale markers or points.
         this.markers.clear();
         this.points.clear();
      }

      this.timer = new Timer();
      // If MapLoadedCallback or canNavigateBack has not cancelled the timer within 10,000 ms, the
      // alert is shown.
      this.timer.schedule(new DelayedDialogTask(this, this), 10000L);
   }

   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      Iterator iterator = this.markers.iterator();

      while(iterator.hasNext()) {
         Marker marker = (Marker)iterator.next();
         // Each marker's address is looked up again, and the snippet is replaced when the result
         // arrives.
         this.lookupAddress(marker);
      }

   }

   public final void onDestroyView() {
      super.onDestroyView();
      if(this.map != null) {
         // The nested map fragment is removed only if a map was obtained.
         this.getChildFragmentManager().beginTransaction().remove(this.getChildFragmentManager().findFragmentById(R.id.waypoint_map)).commit();
      }

   }

   public final boolean canNavigateBack() {
      // Leaving the screen cancels the timer, so the alert cannot appear afterwards; navigation is
      // never blocked.
      if(this.timer != null) {
         this.timer.cancel();
      }

      return true;
   }

    static void collectPoints(WaypointMapFragment fragment) {
        // Nothing is collected before the map exists, so center and distanceMeters keep their
        // earlier values.
        if(fragment.map != null) {
            int keyIndex;
            for(keyIndex = 0; keyIndex < fragment.waypointSets.size(); ++keyIndex) {
                int waypointKey = fragment.waypointSets.keyAt(keyIndex);
                Waypoint waypoint = fragment.waypointSets.get(waypointKey);
                if(waypoint != null) {
                    LatLng point = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
                    fragment.points.add(point);
                }
            }

            // keyIndex is reused as the count of non-null waypoints: two or more get a bounding
            // box, one becomes the center itself.
            keyIndex = fragment.waypointSets.countNonNull();
            if(keyIndex > 1) {
                ArrayList<LatLng> points = fragment.points;
                // [0] is the south-west corner, [1] the north-east corner of all points
                LatLng[] corners = new LatLng[]{new LatLng(0.0D, 0.0D), new LatLng(0.0D, 0.0D)};
                if(points != null && points.size() > 1) {
                    double minLat = points.get(0).latitude;
                    double minLng = points.get(0).longitude;
                    double maxLat = points.get(0).latitude;
                    double maxLng = points.get(0).longitude;

                    for(int i = 1; i < points.size(); ++i) {
                        if(minLat > points.get(i).latitude) {
                            minLat = points.get(i).latitude;
                        }

                        if(minLng > points.get(i).longitude) {
                            minLng = points.get(i).longitude;
                        }

                        if(maxLat < points.get(i).latitude) {
                            maxLat = points.get(i).latitude;
                        }

                        if(maxLng < points.get(i).longitude) {
                            maxLng = points.get(i).longitude;
                        }
                    }

                    corners[0] = new LatLng(minLat, minLng);
                    corners[1] = new LatLng(maxLat, maxLng);
                }
                float[] callResult = new float[]{0.0F, 0.0F, 0.0F};
                Location.distanceBetween(corners[0].latitude, corners[0].longitude, corners[1].latitude, corners[1].longitude, callResult);
                fragment.distanceMeters = callResult[0];
                // Plain midpoint of the corners, kept unless the longitude span is over 180
                // degrees.
                fragment.center = new LatLng((corners[0].latitude + corners[1].latitude) / 2.0D, (corners[0].longitude + corners[1].longitude) / 2.0D);
                // Points span more than half the globe: place the center across the antimeridian
                if(corners[1].longitude - corners[0].longitude > 180.0D) {
                    // Example: west -150 and east 170 give _east 10 and _west 30. Since _east <
                    // _west, the center longitude is -180 + 10 = -170.
                    double _east = 180.0D - corners[1].longitude;
                    double _west = 180.0D - Math.abs(corners[0].longitude);
                    if(_east >= _west) {
                        fragment.center = new LatLng((corners[0].latitude + corners[1].latitude) / 2.0D, 180.0D - (_east - _west) / 2.0D);
                    } else {
                        fragment.center = new LatLng((corners[0].latitude + corners[1].latitude) / 2.0D, -180.0D + (_west - _east) / 2.0D);
                    }
                }
            } else if(keyIndex == 1) {
                fragment.center = fragment.points.get(0);
            }
        }

    }

    /**
     * Each marker starts its own address lookup, which later fills in its snippet.
     */
    static void addMarker(WaypointMapFragment fragment, LatLng position, String title) {
        MarkerOptions options = new MarkerOptions().position(position).title(title);
        Marker marker = fragment.map.addMarker(options);
        fragment.markers.add(marker);
        fragment.lookupAddress(marker);
    }

   /**
    * Checks the markers against the current visible region; true when every marker is inside, and
    * also when there are none.
    */
   static boolean allMarkersVisible(WaypointMapFragment fragment) {
      LatLngBounds bounds = fragment.map.getProjection().getVisibleRegion().latLngBounds;
      boolean visbleFlg = true;

      for(int i = 0; i < fragment.markers.size(); ++i) {
         LatLng position = fragment.markers.get(i).getPosition();
         if(!bounds.contains(position)) {
            visbleFlg = false;
            break;
         }
      }

      return visbleFlg;
   }

   // Narrows the bounds' longitude span around its center for the given zoom divisor; null if it would pass ±180
   static LatLngBounds expandBounds(LatLngBounds bounds, BigDecimal p) {
      BigDecimal eastBgd = new BigDecimal(bounds.northeast.longitude);
      BigDecimal westBgd = new BigDecimal(bounds.southwest.longitude);
      BigDecimal two = new BigDecimal(2);
      BigDecimal u = new BigDecimal(0.8D);
      // Half the width divided by p, scaled to 80%; all divisors are powers of two, so
      // BigDecimal.divide terminates. Example: west -90, east 90, p 4 gives 180 / 4 / 2 × 0.8 =
      // 18, so bounds -18 to 18 around center 0.
      double halfWidth = eastBgd.subtract(westBgd).abs().divide(p).divide(two).multiply(u).doubleValue();
      double east = bounds.getCenter().longitude + halfWidth;
      double west = bounds.getCenter().longitude - halfWidth;
      if(!(east > 180.0D) && !(west < -180.0D)) {
         // Latitudes are kept unchanged; only the longitude span shrinks.
         return new LatLngBounds(new LatLng(bounds.southwest.latitude, west), new LatLng(bounds.northeast.latitude, east));
      } else {
          return null;
      }
   }

   /**
    * Like allMarkersVisible, but tests against the given bounds instead of the current view.
    */
   static boolean allMarkersWithin(WaypointMapFragment fragment, LatLngBounds bounds) {
      boolean withinFlg = true;

      for(int i = 0; i < fragment.markers.size(); ++i) {
         LatLng position = fragment.markers.get(i).getPosition();
         if(!bounds.contains(position)) {
            withinFlg = false;
            break;
         }
      }

      return withinFlg;
   }
}
