/*
 * Shows event markers on a Google map and lets callers select one by its position in an event
 * list. setEventMarkers adds a marker for each entry that has a usable position and records, in
 * mMarkerMap, that marker's index in the list. selectMarker, setMapMarkerTop, fitBounds and the
 * click listener all use this map to link markers back to list entries. Every map operation first
 * requests the map through getMapAsync and then works on mMap, the map stored by a callback; while
 * no callback has stored one, the operation logs and returns without effect. Info windows are
 * drawn as an invisible view.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.GoogleMapsHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * イベントマーカー グーグルマップフラグメントクラス
 */
public class EventMarkerGoogleMapFragment extends SupportMapFragment implements IEventMarkerMap,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.InfoWindowAdapter {
    /**
     * When false, the my-location layer and its button stay off; setupMapConfiguration applies
     * this flag to both.
     */
    public static final boolean ENABLE_MY_LOCATION = false;
    public static final boolean ENABLE_ZOOM_IN_OUT_CONTROLE = false;
    /**
     * When false, the click listener consumes marker clicks, so the map neither moves the camera
     * nor opens an info window on its own.
     */
    private static final boolean IS_MOVE_POSITION_ON_MARKER_CLICKED = false;

    /**
     * Holds the map handed to any getMapAsync callback; it stays null until the first callback has
     * run.
     */
    GoogleMap mMap;
    /**
     * Maps each marker on the map to its index in the list last passed to setEventMarkers. Indices
     * can have gaps: for a list of 3 where entry 1 has no position, the map holds only indices 0
     * and 2.
     */
    Map<Marker, Integer> mMarkerMap = new HashMap<Marker, Integer>();
    /**
     * Set only by a successful selectMarker. Clearing or replacing the markers does not reset it.
     */
    private Marker mSelectedMarker = null;

    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener =
            new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // With no listener set, clicks are only logged. A marker missing from
                    // mMarkerMap is ignored.
                    if (mOnMapMarkerListener != null) {
                        if (mMarkerMap.containsKey(marker)) {
                            int index = mMarkerMap.get(marker);
                            LogUtils.w("MarkerClicked. index(" + index + ")");
                            mOnMapMarkerListener.onMarkerClicked(index);
                        }
                    } else {
                        LogUtils.w("MarkerClicked. Nothing to do. OnMapMarkerListener is null");
                    }
                    // Returning false keeps the map's default click handling: the camera moves to
                    // the marker and its info window opens. Here that window is the invisible view
                    // from getInfoWindow. That happens only when the flag allows moving the camera;
                    // otherwise the click is consumed.
                    return !IS_MOVE_POSITION_ON_MARKER_CLICKED;
                }
            };
    /**
     * Receives the list index of a clicked marker.
     */
    OnMapMarkerListener mOnMapMarkerListener = null;


    @Override
    public View getMapView() {
        return getView();
    }


    /**
     * フラグメントインスタンスを生成します。
     *
     * @return　EventMarkerGoogleMapFragmentのインスタンス。
     */
    public static final EventMarkerGoogleMapFragment newInstance() {
        return new EventMarkerGoogleMapFragment();
    }


    /**
     * マーカーの位置を選択して、一番前面に出します。
     *
     * @param eventMarkerList   イベントマーカーの配列。
     * @param selectedEventMarkerIndex　イベントマーカーのインデックス。
     */
    protected void setMapMarkerTop(
            List<WorkEventMarkerWithPositionRecordsEntity> eventMarkerList,
            int selectedEventMarkerIndex) {
        // Refreshes mMap for later calls. If no callback has stored a map by the time of the check
        // below, the method does nothing.
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return;
        }

        Marker orderByTopMarker = null;
        boolean selected = false;
        int nTotalMarkers = mMarkerMap.size();
        int i;
        int nTotalEvents = eventMarkerList.size();
        // More markers than events means indices could point past the list, so no icon is changed.
        if (nTotalMarkers > nTotalEvents) {
            LogUtils.e(
                    "total markers(" + nTotalMarkers + ") > total events(" + nTotalEvents + ") is bug?");
            return;
        }

        Iterator<Marker> iterator = mMarkerMap.keySet().iterator();
        while (iterator.hasNext()) {
            Marker marker = iterator.next();
            i = mMarkerMap.get(marker);
            // A negative index selects nothing, so every marker gets its unselected icon. For
            // example, selectMarker passes -1 when the index is not found.
            selected = (0 <= selectedEventMarkerIndex && i == selectedEventMarkerIndex);
            // Guards eventMarkerList.get against indices beyond the list that was passed in.
            if (i < nTotalEvents) {
                boolean isRelax = EventMarkerHelper.isStatusRelax(
                        eventMarkerList.get(i));

                // The icon depends on two things: the entry's relax status and whether this marker
                // is the selected one.
                BitmapDescriptor eventIcon =
                        GoogleMapsHelper.createBitmapDescriptor(isRelax, selected);
                marker.setIcon(eventIcon);
                if (selected) {
                    orderByTopMarker = marker;
                }
            } else {
                LogUtils.e(
                        "IndexOutOfBounds. i(=" + i + ") < nTotalEvents(=" + nTotalEvents + ")");
            }
        }

        // Only the selected marker is made visible and gets its (invisible) info window opened.
        if (orderByTopMarker != null) {
            orderByTopMarker.setVisible(true);
            orderByTopMarker.showInfoWindow();
        }

    }


    /**
     * イベントマーカーマップリスナーを設定します。
     *
     * @param listener リスナー。
     */
    @Override
    public void setOnMapMarkerListener(OnMapMarkerListener listener) {
        mOnMapMarkerListener = listener;
    }


    /**
     * 地図の構成を設定します。
     */
    @Override
    public void setupMapConfiguration() {
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return;
        }

        // Zoom controls and the my-location button follow the class flags, and the compass is
        // always enabled.
        UiSettings uiSettings = mMap.getUiSettings();
        if (uiSettings != null) {
            mMap.getUiSettings().setZoomControlsEnabled(ENABLE_ZOOM_IN_OUT_CONTROLE);
            mMap.getUiSettings().setCompassEnabled(true);
            uiSettings.setMyLocationButtonEnabled(ENABLE_MY_LOCATION);
        } else {
            LogUtils.d("GoogleMap UiSettings is null.");
        }

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setMyLocationEnabled(ENABLE_MY_LOCATION);

        // Clicks and info windows are routed through this fragment. setupMapConfiguration must
        // have run with a ready map, or marker clicks never reach mOnMapMarkerListener.
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setInfoWindowAdapter(this);
    }


    /**
     * マーカーマップが空かどうかを判定します。
     *
     * @return trueが設定されている場合は、マーカーマップが空であることを示し、falseが設定されている場合は、空でない事を示す。
     */
    @Override
    public boolean isEmptyMarkers() {
        return mMarkerMap.isEmpty();
    }


    /**
     * マーカーの合計数を取得します。
     *
     * @return マーカーの合計数。
     */
    @Override
    public int getTotalMarkers() {
        return mMarkerMap.size();
    }


    /**
     * マーカーマップをすべて削除します。
     */
    @Override
    public void clearAllMapMarkers() {
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return;
        }
        // Removes the markers from the map and their index entries together, so mMarkerMap never
        // refers to markers that are gone.
        mMap.clear();
        mMarkerMap.clear();

    }


    /**
     * マーカーマップをセットします。
     *
     * @param eventMarkers イベントマーカーの配列。
     */
    @Override
    public void setEventMarkers(List<WorkEventMarkerWithPositionRecordsEntity> eventMarkers) {
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return;
        }

        if (eventMarkers == null) {
            LogUtils.i("EventMarkerList is null");
            return;
        }

        // Starts from an empty map, so the recorded indices match only the new list.
        clearAllMapMarkers();

        int i;
        int nTotal = eventMarkers.size();
        for (i = 0; i < nTotal; i++) {
            WorkEventMarkerWithPositionRecordsEntity entity = eventMarkers.get(i);

            LatLng latLng = GoogleMapsHelper.makeLatLng(entity.getLatitude(), entity.getLongitude());
            // Entries whose position makeLatLng rejects get no marker, and their index is skipped
            // rather than reused.
            if (latLng != null) {
                // ★★★★★★★★★★ここで作成アイコンをはっている、★★★★★
                MarkerOptions option = GoogleMapsHelper.
                        createDefaultMarkerOptionsOfEventMarker(latLng,
                                EventMarkerHelper.isStatusRelax(entity));
                Marker marker = mMap.addMarker(option);
                // Records i, the position in eventMarkers, not a marker count. Callers must pass
                // the same list to selectMarker and setMapMarkerTop.
                mMarkerMap.put(marker, i);
            }
        }
        LogUtils.d("EventMarker Total Map Markers=" + mMarkerMap.size());
    }


    /**
     * フィットバウンドズ
     */
    @Override
    public void fitBounds() {
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return;
        }

        // An empty marker set gives no area to fit the camera to.
        if (isEmptyMarkers()) {
            LogUtils.i("Marker is empty. Nothing to fit bounds.");
            return;
        }

        GoogleMapsHelper.fitBounds(mMap, mMarkerMap.keySet());
    }


    /**
     * 地図上でマーカーを選択します。
     *
     * @param eventMarkers イベントマーカーの配列。
     * @param index　選択するイベントマーカーのインデックス。
     * @return 成功の場合はtrue、それ以外はfalse。
     */
    @Override
    public boolean selectMarker(
            List<WorkEventMarkerWithPositionRecordsEntity> eventMarkers, int index) {
        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        if (mMap == null) {
            LogUtils.i("GoogleMap is null");
            return (false);
        }

        if (eventMarkers == null) {
            LogUtils.i("No selected marker. EventMarkerList is null");
            return (false);
        }

        if (eventMarkers.isEmpty()) {
            LogUtils.i("No selected marker. EventMarkerList is empty");
            return (false);
        }

        Marker selectedMarker = null;
        Iterator<Marker> iterator = mMarkerMap.keySet().iterator();
        // Opens the info window of each marker whose recorded index equals the argument and closes
        // every other one. If no marker matches, all windows end up closed.
        while (iterator.hasNext()) {
            Marker marker = iterator.next();
            if (mMarkerMap.get(marker) == index) {
                marker.showInfoWindow();
                selectedMarker = marker;
            } else {
                marker.hideInfoWindow();
            }
        }

        // An unknown index, such as one whose entry had no position, still restyles every marker
        // as unselected. It returns false and leaves mSelectedMarker at its previous value.
        if (selectedMarker == null) {
            LogUtils.w("No selected marker. Selected index(" + index + ") is not found. ");
            setMapMarkerTop(eventMarkers, -1);
            return (false);
        }

        mSelectedMarker = selectedMarker;
        setMapMarkerTop(eventMarkers, index);
        return (true);
    }


    /**
     * 選択したマーカーの緯度と経度を取得します。
     *
     * @return 選択したマーカーの緯度と経度。
     */
    @Override
    public EventMarkerLatLng selectedMarkerLatLng() {
        // With no selection yet, the returned object is left as newly constructed.
        EventMarkerLatLng eventMarkerLatLng = new EventMarkerLatLng();
        if (mSelectedMarker != null) {
            eventMarkerLatLng.setLatitude(mSelectedMarker.getPosition().latitude);
            eventMarkerLatLng.setLongitude(mSelectedMarker.getPosition().longitude);
        }
        return (eventMarkerLatLng);
    }


    /**
     * イベントマーカーの可用性をチェックします。
     *
     * @return 可能な場合はtrue、それ以外はfalse。
     */
    @Override
    public boolean checkAvailable() {
        boolean ret = false;
        FragmentActivity activity = getActivity();
        // Returns false without a host activity. When services are unavailable, the helper's check
        // routine is also run with the activity.
        if (activity != null) {
            ret = GoogleMapsHelper.isGooglePlayServiceAvailable(activity);
            if (!ret) {
                GoogleMapsHelper.checkGooglePlayServiceAvailable(activity);
            }
        }
        return (ret);
    }


    /**
     * フラグメントを取得します。
     *
     * @return フラグメント。
     */
    @Override
    public Fragment getFragment() {
        return (this);
    }


    @Override
    public View getInfoContents(Marker marker) {
        // The map consults this only when getInfoWindow returns null, which it never does here.
        return null;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // An invisible, empty view is used as the whole info window, so opening one shows nothing
        // on screen.
        View view = new View(Global.getContext());
        view.setVisibility(View.INVISIBLE);
        return (view);
    }


    /**
     * Connection callbacks take no action.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }


    @Override
    public void onConnectionSuspended(int cause) {
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

}
