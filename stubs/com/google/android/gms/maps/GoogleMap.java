// Stand-in for Google Maps' GoogleMap (not served here): draws no tiles; keeps markers, camera and listeners on a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    /** The stand-in's viewport, in dp, that the visible region and bounds fitting are worked out for. */
    static final int VIEW_WIDTH = 360;
    static final int VIEW_HEIGHT = 480;
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0.0, 0.0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private View view;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    /** The plain view the fragments show; a long click on it is a long click on the camera's centre. */
    View createView(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFFE8E4D8);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMapLongClickListener != null) {
                    onMapLongClickListener.onMapLongClick(camera.target);
                }
                return true;
            }
        });
        followLocation();
        return view;
    }

    /** My-location fixes come from the platform LocationManager's GPS provider. */
    private void followLocation() {
        if (view == null) {
            return;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (myLocationEnabled) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locationListener, Looper.getMainLooper());
        } else {
            manager.removeUpdates(locationListener);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** The stand-in draws no controls to keep clear. */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        followLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** The stand-in shows no markers to click or info windows to draw. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** The map counts as loaded once the caller's current work is done. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        camera = new CameraPosition.Builder().target(next.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom))).build();
    }

    /**
     * Moves the camera at once with no animation, unlike the real map, which animates over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The region the viewport shows around the camera's target at its zoom (256 dp span the world at zoom 0). */
    public Projection getProjection() {
        // Latitude scales linearly like longitude, with no Mercator stretch, over the fixed
        // viewport; the real projection uses Mercator and the map's laid-out size.
        double degreesPerDp = 360.0 / (256.0 * Math.pow(2.0, camera.zoom));
        double halfLng = VIEW_WIDTH / 2.0 * degreesPerDp;
        double halfLat = VIEW_HEIGHT / 2.0 * degreesPerDp;
        LatLng target = camera.target;
        return new Projection(new LatLngBounds(
                new LatLng(Math.max(-85.0, target.latitude - halfLat), target.longitude - halfLng),
                new LatLng(Math.min(85.0, target.latitude + halfLat), target.longitude + halfLng)));
    }

    public void snapshot(SnapshotReadyCallback callback) {
        // Calls back at once with the plain view drawn, at least 1×1 px; the real map delivers its
        // rendered snapshot later.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
