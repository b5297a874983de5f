/*
 * Handles a long press on the waypoint map by placing a marker at the pressed point and refreshing
 * the done button, but only once the activity reports its map as ready.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.model.LatLng;

/**
 * <p>ウェイポイント名編集画面のマップの長押しリスナです。
 * マーカーを配置します。
 *
 * @see ActivityWaypointSetting
 */
final class WaypointMapLongClickListener implements OnMapLongClickListener {

    /** ウェイポイント名編集画面のインスタンス */
    final ActivityWaypointSetting activity;

    /**
     * インスタンスを生成します。
     *
     * @param activity ウェイポイント名編集画面のインスタンス
     */
    WaypointMapLongClickListener(final ActivityWaypointSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(final LatLng point) {

        // Presses that arrive before the map is ready are dropped, not queued.
        if (this.activity.mapReady) {

            // マーカーを配置
            ActivityWaypointSetting.placeMarkerFor(this.activity, point);

            // [完了] ボタン表示更新
            this.activity.updateSaveButton();
        }
    }
}
