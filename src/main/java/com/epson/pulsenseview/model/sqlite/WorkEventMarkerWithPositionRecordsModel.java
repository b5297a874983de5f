/*
 * Static accessors for work_event_marker_with_position_records. They read every row into
 * WorkEventMarkerWithPositionRecordsEntity objects, delete all rows, or insert one entity
 * converted to column values by SQLiteHelper.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_event_marker_with_position_records, filled from the web response.
 */
public class WorkEventMarkerWithPositionRecordsModel {

    private static final String TABLE_NAME = "work_event_marker_with_position_records";

    public static List<WorkEventMarkerWithPositionRecordsEntity> selectAll(Database db) {
        // The whole table is returned in one list; there is no paging or filtering.
        return db.query(WorkEventMarkerWithPositionRecordsEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkEventMarkerWithPositionRecordsEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
