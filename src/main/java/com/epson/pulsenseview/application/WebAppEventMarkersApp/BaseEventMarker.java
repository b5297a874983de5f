/*
 * Converts event markers received from the web API into work-table records and inserts them into
 * the local SQLite database. Because toWorkEntity is static, the same conversion can be used
 * without an instance.
 */
package com.epson.pulsenseview.application.WebAppEventMarkersApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerRecordsModel;

/**
 * Shared storage and conversion for the event marker requests.
 */
public class BaseEventMarker extends EpsonWebRequestSpecImpl {

    /**
     * Inserts one row for each call and never clears the table, so nothing here removes earlier
     * rows.
     */
    public void storeResult(Database db, WebEventMarkerRecordEntity entity) {
        WorkEventMarkerRecordsModel.insertOne(db, toWorkEntity(entity));
    }

    /**
     * Copies id, etag, daytime, memo, feeling, pulse and status one by one. A null argument throws
     * NullPointerException.
     */
    public static WorkEventMarkerRecordEntity toWorkEntity(WebEventMarkerRecordEntity entity) {
        WorkEventMarkerRecordEntity workEntity = new WorkEventMarkerRecordEntity();
        workEntity.setId(entity.getId());
        workEntity.setEtag(entity.getEtag());
        workEntity.setDaytime(entity.getDaytime());
        workEntity.setMemo(entity.getMemo());
        workEntity.setFeeling(entity.getFeeling());
        workEntity.setPulse(entity.getPulse());
        workEntity.setStatus(entity.getStatus());
        return workEntity;
    }
}
