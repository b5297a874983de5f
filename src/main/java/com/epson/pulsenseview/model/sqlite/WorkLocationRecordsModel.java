/*
 * Static gateway to work_location_records: rows are read all at once as WorkLocationRecordEntity,
 * removed in bulk, or added singly with values SQLiteHelper builds from the entity.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkLocationRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_location_records, filled from the web response.
 */
public class WorkLocationRecordsModel {

    private static final String TABLE_NAME = "work_location_records";

    public static List<WorkLocationRecordEntity> selectAll(Database db) {
        // Returns every row; callers needing a subset must filter the list.
        return db.query(WorkLocationRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkLocationRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
