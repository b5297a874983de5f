/*
 * Shows every stored waypoint on a Google map. onCreateCompleted requests the map asynchronously
 * and schedules WaypointMapRefreshTask once after ten seconds. If map is already set by then, it
 * also collects the non-null waypoint positions, their bounding box, its diagonal in spanMeters
 * and a center. Markers added through addWaypointMarker are kept in markers, and each one triggers
 * a reverse geocode request whose result goes to a MarkerSnippetCallback for that marker. A
 * configuration change sends those requests again. The marker-visibility checks and
 * scaleLongitudeSpan test whether all markers fit a region, and finish cancels the pending timer.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.MapTypeToggleListener;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class ActivityWaypointAllView extends DialogHost {

    /*package*/ final List<Marker> markers = new ArrayList<>();
    /*package*/ Timer timer;
    /**
     * Positions of non-null waypoints in key order, used to build the bounding box.
     */
    ArrayList<LatLng> points = new ArrayList<>();
    private SyncData data;
    /*package*/ SparseList<Waypoint> waypoints;
    /*package*/ GoogleMap map;
    private View recenterButton;
    /*package*/ LatLng center;
    /*package*/ float spanMeters;

    {
        center = null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.act_waypoint_all_view;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.str_sports_setting_switch_route_routelist_footer);
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        data = AppGlobals.settings;
        waypoints = data.waypoints;
        ((MapFragment) getFragmentManager().findFragmentById(R.id.waypoint_map)).getMapAsync(new WaypointMapReadyCallback(this));
        recenterButton = findViewById(R.id.button_recenter);
        MapsInitializer.initialize(this);
        // Both lists are cleared so that a repeated setup does not duplicate markers or points.
        markers.clear();
        points.clear();
        if (map != null) {
            for (int i = 0; i < waypoints.size(); i++) {
                final int key = waypoints.keyAt(i);
                Waypoint waypoint = waypoints.get(key);
                if (waypoint != null) {
                    LatLng latLng = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
                    points.add(latLng);
                }
            }
            // More than one waypoint gives the box center, exactly one gives that point, and none
            // leaves center null.
            final int nonNull = waypoints.countNonNull();
            if (nonNull > 1) {
                ArrayList<LatLng> points = this.points;
                // South-west and north-east corners enclosing all waypoints
                LatLng[] bounds = {new LatLng(0.0, 0.0), new LatLng(0.0, 0.0)};
                if (points != null && points.size() > 1) {
                    double minLatitude = points.get(0).latitude;
                    double minLongitude = points.get(0).longitude;
                    double maxLatitude = points.get(0).latitude;
                    double maxLongitude = points.get(0).longitude;
                    for (int i = 1; i < points.size(); i++) {
                        if (minLatitude > points.get(i).latitude) {
                            minLatitude = points.get(i).latitude;
                        }
                        if (minLongitude > points.get(i).longitude) {
                            minLongitude = points.get(i).longitude;
                        }
                        if (maxLatitude < points.get(i).latitude) {
                            maxLatitude = points.get(i).latitude;
                        }
                        if (maxLongitude < points.get(i).longitude) {
                            maxLongitude = points.get(i).longitude;
                        }
                    }
                    bounds[0] = new LatLng(minLatitude, minLongitude);
                    bounds[1] = new LatLng(maxLatitude, maxLongitude);
                }
                // Location.distanceBetween puts the distance in meters in results[0], so
                // spanMeters is the diagonal of the box.
                float[] results = {0.0F, 0.0F, 0.0F};
                Location.distanceBetween(bounds[0].latitude, bounds[0].longitude, bounds[1].latitude, bounds[1].longitude, results);
                spanMeters = results[0];
                // Plain midpoint, kept unless the longitude span is over 180 degrees.
                center = new LatLng((bounds[0].latitude + bounds[1].latitude) / 2, (bounds[0].longitude + bounds[1].longitude) / 2);
                double lat = (bounds[0].latitude + bounds[1].latitude) / 2;
                double lng;
                // The span crosses the 180th meridian: take the center on the short way round
                if (bounds[1].longitude - bounds[0].longitude > 180) {
                    if (180 - bounds[1].longitude >= 180 - Math.abs(bounds[0].longitude)) {
                        lng = 180 - ((180 - bounds[1].longitude - (180 - Math.abs(bounds[0].longitude))) / 2);
                    } else {
                        lng = -180 + ((180 - Math.abs(bounds[0].longitude) - (180 - bounds[1].longitude)) / 2);
                    }
                    center = new LatLng(lat, lng);
                }
            } else if (nonNull == 1) {
                center = points.get(0);
            }
        }
        if (map != null) {
            map.setOnMapLoadedCallback(new WaypointMapLoadedCallback(this));
        }
        if (recenterButton != null) {
            recenterButton.setOnClickListener(new MapTypeToggleListener(map));
        }
        if (map != null && waypoints.hasValues()) {
            // The camera only moves when there are waypoints, and it uses the center computed
            // above.
            MapUtil.moveCamera(map, center, 1);
        }
        timer = new Timer();
        // Runs once, 10000 ms from now, and finish cancels it.
        timer.schedule(new WaypointMapRefreshTask(this), 10000);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each marker's address is requested again after a configuration change.
        for (Marker marker : markers) {
            loadMarkerAddress(marker);
        }
    }

    private void loadMarkerAddress(Marker marker) {
        new ReverseGeocodeTask().execute(new GeocodeRequest(this, marker.getPosition(), new MarkerSnippetCallback(this, marker), Looper.myLooper()));
    }

    @Override
    public final void handleBackPress() {
        // BACK leaves directly, since this screen holds no edits.
        finish();
    }

    @Override
    public final void finish() {
        // Cancelling the timer drops the pending refresh task, so it cannot run after the screen
        // closes.
        if (timer != null) timer.cancel();
        super.finish();
    }

    /*package*/ void showMapNotice() {
        showMessage(R.string.MSG_ERR_NETWORK_05, null);
    }

    /*package*/ void addWaypointMarker(LatLng position, String title) {
        MarkerOptions options = new MarkerOptions().position(position).title(title);
        // map must already be set, since it is dereferenced here.
        Marker marker = map.addMarker(options);
        markers.add(marker);
        loadMarkerAddress(marker);
    }

    /*package*/ boolean areAllMarkersVisible() {
        // With no markers, the result is true.
        LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
        for (int i = 0; i < markers.size(); i++) {
            if (!visibleBounds.contains(markers.get(i).getPosition())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Narrows the longitude span of the bounds around their center; returns null
     * when the result would cross the 180th meridian.
     */
    /*package*/ static LatLngBounds scaleLongitudeSpan(LatLngBounds bounds, BigDecimal divisor) {
        // East 20 and west -20 with divisor 2 give |40| / 2 / 2 × 0.8 = 8, so around center 0 the
        // new span is -8..8. Latitudes are kept as they are.
        BigDecimal east = new BigDecimal(bounds.northeast.longitude);
        BigDecimal west = new BigDecimal(bounds.southwest.longitude);
        BigDecimal two = new BigDecimal(2);
        BigDecimal factor = new BigDecimal(0.8);
        double halfSpan = east.subtract(west).abs().divide(divisor).divide(two).multiply(factor)
                .doubleValue();
        double eastLongitude = bounds.getCenter().longitude + halfSpan;
        double westLongitude = bounds.getCenter().longitude - halfSpan;
        // Any result past ±180 degrees returns null instead of wrapping.
        if (!(eastLongitude > 180.0) && !(westLongitude < -180.0)) {
            LatLng northeast = new LatLng(bounds.northeast.latitude, eastLongitude);
            LatLng southwest = new LatLng(bounds.southwest.latitude, westLongitude);
            return new LatLngBounds(southwest, northeast);
        }
        return null;
    }

    /*package*/ boolean containsAllMarkers(LatLngBounds bounds) {
        // Same test as areAllMarkersVisible, but against the given bounds. An empty marker list
        // gives true.
        for (int i = 0; i < markers.size(); i++) {
            if (!bounds.contains(markers.get(i).getPosition())) {
                return false;
            }
        }
        return true;
    }

}
