package com.epson.pulsenseview.view.eventmarker;

import android.support.v4.app.Fragment;
import android.view.View;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;

import java.util.List;

/**
 * イベントマーカーマップインターフェース
 */
public interface IEventMarkerMap {

    /**
     * イベントマーカーマップのリスナーインターフェイス
     */
    public interface OnMapMarkerListener {

        /**
         * マーカーがクリックされたときに呼ばれます。
         *
         * @param index　マーカーの項目を選択するインデックス。
         */
        public void onMarkerClicked(int index);
    }


    /**
     * ビューを取得します。
     *
     * @return ビュー。
     */
    View getMapView();


    /**
     * イベントマーカーマップのリスナーを設定します。
     *
     * @param listener リスナー。
     */
    void setOnMapMarkerListener(OnMapMarkerListener listener);


    /**
     * 地図の構成を設定します。
     */
    void setupMapConfiguration();


    /**
     * マーカーマップが空かどうかを判定します。
     *
     * @return マーカー・マップが空の場合は、true。それ以外は、false。
     */
    boolean isEmptyMarkers();


    /**
     * マーカーの合計数を取得します。
     *
     * @return マーカーの合計数。
     */
    int getTotalMarkers();


    /**
     * マーカーマップをすべてクリアします。
     */
    void clearAllMapMarkers();


    /**
     * マーカーマップを設定します。
     *
     * @param eventMarkers イベントマーカーの配列。
     */
    void setEventMarkers(List<WorkEventMarkerWithPositionRecordsEntity> eventMarkers);


    /**
     * 境界を合わせます。
     */
    void fitBounds();


    /**
     * 地図上でマーカーを選択します。
     *
     * @param eventMarkers 選択するイベントマーカーの配列。
     * @param index イベントマーカーのインデックス。
     * @return 成功の場合はtrue、それ以外はfalse。
     */
    boolean selectMarker(List<WorkEventMarkerWithPositionRecordsEntity> eventMarkers, int index);


    /**
     * 選択したマーカーの緯度と経度を取得します。
     *
     * @return 選択したマーカーの緯度と経度。
     */
    EventMarkerLatLng selectedMarkerLatLng();


    /**
     * イベントマーカーが可能かどうかを確認します。
     *
     * @return 利用可能な場合はtrue、それ以外はfalse。
     */
    boolean checkAvailable();


    /**
     * フラグメントを取得します。
     *
     * @return フラグメント。
     */
    Fragment getFragment();
}
