/*
 * Both public methods map each input, in order, to an item that carries only time, pulse and
 * status, then wrap the list with its size as the total. Saved records bring their own status
 * string. Wristband models get their status from the event type.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.entity.sqlite.SaveEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the event markers read from the wristband, or saved after a failed upload, into the body
 * of the bulk registration. Status is "0" for a stress marker and "1" for any other event.
 */
public class EventMarkerDataParseHelper {

    /**
     * An empty input list gives an empty item list and the total "0".
     */
    public static WebEventMarkerRecordsEntity parseEventMarkerSaveToWeb(List<SaveEventMarkerRecordEntity> saveRecords) {
        List<WebEventMarkerRecordEntity> items = new ArrayList<>();
        for (SaveEventMarkerRecordEntity record : saveRecords) {
            items.add(item(record.getDaytime(), record.getPulse(), record.getStatus()));
        }
        return records(items);
    }

    public static WebEventMarkerRecordsEntity parseEventMarkerModelToWeb(List<EventMarkerModel> models) {
        List<WebEventMarkerRecordEntity> items = new ArrayList<>();
        for (EventMarkerModel model : models) {
            // The time string comes from EventMarkerDateParseHelper. Only STRESS maps to "0"; any
            // other event type, including a null event, fails the == test and maps to "1".
            items.add(item(EventMarkerDateParseHelper.getDateString(model), model.getPulse(),
                    model.getEvent() == EventType.STRESS ? "0" : "1"));
        }
        return records(items);
    }

    /**
     * Memo, feeling, etag and id are left null on the item.
     */
    private static WebEventMarkerRecordEntity item(String daytime, Long pulse, String status) {
        WebEventMarkerRecordEntity item = new WebEventMarkerRecordEntity();
        item.setDaytime(daytime);
        item.setPulse(pulse);
        item.setStatus(status);
        return item;
    }

    private static WebEventMarkerRecordsEntity records(List<WebEventMarkerRecordEntity> items) {
        WebEventMarkerRecordsEntity records = new WebEventMarkerRecordsEntity();
        records.setItems(items);
        // The total is the item count as decimal text, so three markers give "3".
        records.setTotal(String.valueOf(items.size()));
        return records;
    }
}
