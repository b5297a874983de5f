/*
 * Once the all-waypoints map has loaded, stops the timer, adds a marker for each non-null
 * waypoint, and picks a camera position. With two or more waypoints, it jumps to minimum zoom
 * around view.center and measures the visible width. It then raises the zoom until the halved
 * width drops below view.spanMeters, backing off a level if the scaled bounds would lose a marker.
 * One waypoint centers at zoom 17. When no fit is found, the camera goes to view.points.get(0) at
 * minimum zoom, and with no waypoints it does not move.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.location.Location;

import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.math.BigDecimal;

final class WaypointMapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    final ActivityWaypointAllView view;

    WaypointMapLoadedCallback(ActivityWaypointAllView view) {
        this.view = view;
    }

    @Override
    public void onMapLoaded() {
        // The timer is cancelled before the null map check, so loading ends it either way.
        if (view.timer != null) {
            view.timer.cancel();
        }
        if (view.map == null) {
            return;
        }
        // The sparse array is walked by position. Null waypoints get no marker and are not counted
        // by countNonNull below.
        for (int i = 0; i < view.waypoints.size(); i++) {
            final int type = view.waypoints.keyAt(i);
            final Waypoint point = view.waypoints.get(type);
            if (point == null) {
                continue;
            }
            final LatLng latLng;
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
            view.addWaypointMarker(latLng, ActivityWaypointList.formatWaypointName(point));
        }
        final int counter = view.waypoints.countNonNull();
        int zoom = 17;
        int min;
        boolean found;
        LatLng center;
        // Each branch leaves this labelled block with zoom, found and center set. found == false
        // means falling back to the first point at min.
        search: {
            if (counter > 1) {
                // Minimum zoom gives the widest view, whose longitude span is measured next.
                min = (int) view.map.getMinZoomLevel();
                MapUtil.moveCamera(view.map, view.center, min);
                LatLngBounds bounds = view.map.getProjection().getVisibleRegion().latLngBounds;

                final float[] results = new float[]{0, 0, 0};
                // The distance is measured along the equator between the two visible longitudes,
                // so results[0] is a width in metres that does not depend on latitude.
                Location.distanceBetween(0, bounds.southwest.longitude, 0, bounds.northeast.longitude, results);
                // If any marker is outside even the widest view, the search is skipped and the
                // fallback applies.
                if (view.areAllMarkersVisible()) {
                    double distance = results[0];
                    zoom = min;
                    // Each zoom level halves the visible width; stop once it falls below the wanted span
                    for (int i = 1; zoom <= 17; i++, zoom++) {
                        // divide without a rounding mode is safe here only because the divisor is
                        // a power of two, so the quotient always terminates.
                        final BigDecimal factor = new BigDecimal(Math.pow(2, i - 1));
                        double zoomedOut = new BigDecimal(distance).divide(factor).doubleValue();
                        // Example: min 3, width 8000 km, span 3000 km. At zoom 3 the check is
                        // skipped (zoom == min); at zoom 4, 4000 km is not below the span; at zoom
                        // 5, 2000 km is, so zoom drops back to 4, and to 3 if the scaled bounds
                        // miss a marker.
                        if (zoomedOut < view.spanMeters && zoom != min) {
                            zoom--;
                            LatLngBounds b = ActivityWaypointAllView.scaleLongitudeSpan(bounds, factor);
                            // Null scaled bounds send this case to the fallback.
                            if (b == null) {
                                found = false;
                                center = null;
                                break search;
                            }
                            if (!view.containsAllMarkers(b)) {
                                zoom--;
                            }
                            center = view.center;
                            found = true;
                            break search;
                        }
                        // Reaching 17 caps zoom at 17, or at 16 if the scaled bounds lose a
                        // marker. Null bounds here keep 17.
                        if (zoom == 17) {
                            LatLngBounds b = ActivityWaypointAllView.scaleLongitudeSpan(bounds, factor);
                            if (b != null && !view.containsAllMarkers(b)) {
                                zoom--;
                            }
                            center = view.center;
                            found = true;
                            break search;
                        }
                    }
                }
                // Reached when markers do not all fit at minimum zoom, or when min is above 17 so
                // the loop never runs.
                found = false;
                center = null;
            } else if (counter == 1) {
                min = 1;
                found = true;
                center = view.center;
            } else {
                zoom = 1;
                min = 1;
                found = false;
                center = null;
            }
        }
        // With no waypoints the camera stays where it is.
        if (counter > 0) {
            if (!found) {
                center = view.points.get(0);
                zoom = min;
            }
            MapUtil.animateCamera(view.map, center, zoom);
        }
    }
}
