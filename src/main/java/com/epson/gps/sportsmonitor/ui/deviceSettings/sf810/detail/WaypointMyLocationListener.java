/*
 * On each reported device location, moves the camera there at zoom 17 unless a waypoint marker
 * already exists. It then turns off the map's own location display, drops an azure marker at that
 * spot as the activity's drag marker, and asks the activity to look up address information for
 * that marker.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.location.Location;

import com.epson.gps.sportsmonitor.support.MapUtil;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * <p>ウェイポイント名編集画面のマップの自分の位置変更リスナです。
 * マーカーを配置します。
 *
 * @see ActivityWaypointSetting
 */
final class WaypointMyLocationListener implements OnMyLocationChangeListener {

    /** ウェイポイント名編集画面のインスタンス */
    final ActivityWaypointSetting activity;

    /**
     * インスタンスを生成します。
     *
     * @param activity ウェイポイント名編集画面のインスタンス
     */
    WaypointMyLocationListener(final ActivityWaypointSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(final Location location) {

        final LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());

        // ウェイポイントマーカーが存在しない場合
        if (this.activity.waypointMarker == null) {

            // カメラを移動
            MapUtil.animateCamera(this.activity.map, coordinate, 17);
        }

        // 現在地表示を無効化
        this.activity.map.setMyLocationEnabled(false);

        // ドロップするマーカーを作成
        final BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);

        // 自分の場所にドロップマーカーを配置
        this.activity.dragMarker = this.activity.map.addMarker(new MarkerOptions().position(coordinate).icon(icon));

        // 住所情報を取得
        ActivityWaypointSetting.fetchLocationInfoFor(this.activity, this.activity.dragMarker);
    }
}
