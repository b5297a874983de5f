/*
 * Wraps the Google Play services and Maps calls used by the map screens. It checks services
 * availability and reports errors through a dialog fragment. It builds positions, pin icons and
 * marker options. fitBounds builds bounds from the markers with createLatLngBoundsFromMarkers,
 * moves the camera to them with fixed padding, then caps the zoom.
 */
package com.epson.pulsenseview.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMapsHelper {

    /**
     * Padding in pixels around the fitted bounds, converted from 66dp once when the class loads.
     */
    public static final int FIT_BOUNDS_PADDING_SIZE = UnitConvertHelper.dp2Pix(66);
    /**
     * Upper zoom limit applied after fitting, so a single marker or markers very close together do
     * not zoom in to the map's maximum.
     */
    public static final float FIT_ZOOM_LEVEL_MAX = 15.0f;


    public static final boolean isGooglePlayServiceAvailable(Context context) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * The context must be a FragmentActivity: it is cast to Activity for the services error dialog
     * and to FragmentActivity for its fragment manager. Nothing is shown when services are
     * available or when no error dialog is returned for the result code.
     */
    public static final void checkGooglePlayServiceAvailable(Context context) {
        // Google Play serviceの存在チェック
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity) context, 0);
            if (dialog != null) {
                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                errorDialogFragment.setDialog(dialog);
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                synchronized (context) {
                    // The tag lookup keeps a second error dialog from being added while one is
                    // already registered under the same tag.
                    if (manager.findFragmentByTag("error_dialog_fragment") == null) {
                        errorDialogFragment.show(manager, "error_dialog_fragment");
                    }
                }
            }
        }
    }

    /**
     * Returns null unless both coordinates are present.
     */
    public final static LatLng makeLatLng(Double lat, Double lon) {
        LatLng latLng = null;
        if (lat != null && lon != null) {
            latLng = new LatLng(lat, lon);
        }
        return latLng;
    }

    /**
     * Picks one of four pins: the map_camera set when defaultCamera is true, the map_camera _s_
     * set otherwise, each in an event or plain variant.
     */
    public final static BitmapDescriptor createBitmapDescriptor(boolean defaultCamera, boolean useEvent) {

        BitmapDescriptor descriptor = null;
        if (defaultCamera) {
            descriptor = useEvent ?
                BitmapDescriptorFactory.fromResource(R.drawable.map_camera_event_pin) :
                BitmapDescriptorFactory.fromResource(R.drawable.map_camera_pin);
        }
        else {
            descriptor = useEvent ?
                BitmapDescriptorFactory.fromResource(R.drawable.map_camera_event_s_pin) :
                BitmapDescriptorFactory.fromResource(R.drawable.map_camera_s_pin);
        }

        return descriptor;
    }

    /**
     * 活動サマリーイベントマーカーのデフォルトMarkerOptions
     *
     * @param position マーカーの座標(LatLng)
     * @param defaultCamera defaultカメラの使用有無
     * @return markerOptions
     */
    public static MarkerOptions createDefaultMarkerOptionsOfEventMarker(LatLng position, boolean defaultCamera) {
        BitmapDescriptor descriptor = createBitmapDescriptor(defaultCamera, false);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(descriptor)
                .snippet("")
                .title(" ");
        return markerOptions;
    }

    /**
     * 指定されたマーカーを含むLatLngBoundsを作成
     * (markersがnullの場合はnullを返す)
     *
     * @param markers LatLngBounds生成対象となるマーカーの配列
     * @return マーカーを含むLatLngBounds
     */
    public final static LatLngBounds createLatLngBoundsFromMarkers(Iterable<Marker> markers) {
        LatLngBounds bounds = null;
        if (markers != null) {
            // LatLngBoundsの生成
            Builder builder = new Builder();
            for (Marker eventMarker : markers) {
                builder.include(eventMarker.getPosition());
            }
            // LatLngBounds.Builder.build throws IllegalStateException when no position was
            // included, so an empty iterable fails here; fitBounds checks for that first.
            bounds = builder.build();
        }
        return bounds;
    }

    /**
     * 要求されたマーカーを含むLatLngBounds、および最大のズームレベルを用いて、カメラ位置を変更
     *
     * @param map マップ情報
     * @param markers 取り込むマーカーの配列
     */
    public final static void fitBounds(GoogleMap map, Iterable<Marker> markers) {
        // A null map, or null or empty markers, makes this a no-op.
        if (map != null && markers != null && markers.iterator().hasNext()) {
            LatLngBounds bounds = createLatLngBoundsFromMarkers(markers);
            LogUtils.d("EventMarker Map Bounds include Markers. " +
                           "NE(" + bounds.northeast.latitude + "," + bounds.northeast.longitude + "), " +
                           "SW(" + bounds.southwest.latitude + "," + bounds.southwest.longitude + "), " +
                           "max.zoom.level=" + map.getMaxZoomLevel() + ", min.zoom.level=" + map.getMinZoomLevel());
            // newLatLngBounds with padding throws IllegalStateException if the map has not been
            // laid out yet. That case is only printed, and the camera stays where it was.
            try {
                // Fitting first and then reading the zoom lets the cap apply only when needed. For
                // example, a single marker gives zero-size bounds that zoom past 15, so zoomTo
                // resets the zoom to 15 around the same centre.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, FIT_BOUNDS_PADDING_SIZE));
                float zoomlevel = map.getCameraPosition().zoom;
                if (zoomlevel > FIT_ZOOM_LEVEL_MAX) {
                    LogUtils.d("EventMarker Zoom Level " + zoomlevel + " > " + FIT_ZOOM_LEVEL_MAX);
                    map.moveCamera(CameraUpdateFactory.zoomTo(FIT_ZOOM_LEVEL_MAX));
                }
                else {
                    LogUtils.d("EventMarker Zoom Level " + zoomlevel + " <= " + FIT_ZOOM_LEVEL_MAX);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Google Play Service Available チェック結果表示用DialogFragment
     */
	public static class ErrorDialogFragment extends DialogFragment {
        private Dialog mDialog = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // setDialog must be called before the fragment is shown, since the dialog comes only
            // from this field.
            return mDialog;
        }

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }
    }
}
