/*
 * Points the shared table helpers of EventMarkerRecordsModel at work_event_marker_records: each
 * public method forwards to the inherited static overload of the same name, adding TABLE_NAME as
 * the extra argument.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;

import java.util.List;

/**
 * Work table of event marker records, filled from the web response.
 */
public class WorkEventMarkerRecordsModel extends EventMarkerRecordsModel {

    private static final String TABLE_NAME = "work_event_marker_records";

    public static List<WorkEventMarkerRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void insertOne(Database db, WorkEventMarkerRecordEntity entity) {
        insertOne(db, entity, TABLE_NAME);
    }
}
