/*
 * Converts stored location history records into the web upload entity. Arrival and departure
 * values are copied, latitude and longitude are formatted as strings through LocationService, and
 * the record count becomes the total.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.entity.sqlite.SaveLocationRecordsEntity;
import com.epson.pulsenseview.entity.web.WebLocationRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.LocationRecordEntity;
import com.epson.pulsenseview.service.gps.LocationService;

import java.util.ArrayList;
import java.util.List;

public class LocationDataParseHelper {

    /**
     * ジオロケ取得サービスで取得された情報を、Web送信が可能な形式に変換。
     *
     * @param saveRecords ジオロケ履歴
     * @return Web送信用のジオロケ履歴（saveRecordsがnullの場合はnull）
     */
    public static WebLocationRecordsEntity parseLocationSaveToWeb(List<SaveLocationRecordsEntity> saveRecords) {
        WebLocationRecordsEntity locationRecords = null;
        List<LocationRecordEntity> mapItems = new ArrayList<LocationRecordEntity>();

        // Null input returns null. An empty list gives an entity with total "0" and no items.
        // Three records give total "3" and three items.
        if (saveRecords != null) {
            locationRecords = new WebLocationRecordsEntity();
            // Record order is kept, so item i of the upload matches element i of saveRecords.
            for (int idx = 0; idx < saveRecords.size(); idx++) {
                LocationRecordEntity item = new LocationRecordEntity();
                item.setArrival_at((saveRecords.get(idx)).getArrivalAt());
                item.setDepart_from((saveRecords.get(idx)).getDepartFrom());
                item.setLatitude( LocationService.getLatLonString((saveRecords.get(idx)).getLatitude()) );
                item.setLongitude( LocationService.getLatLonString((saveRecords.get(idx)).getLongitude()) );
                mapItems.add(item);
            }
            // Itemに関連した全体の項目、「Totalレコード数」のセット
            locationRecords.setTotal(String.valueOf(saveRecords.size()));
            locationRecords.setItems(mapItems);
        }

        return locationRecords;
    }

}
