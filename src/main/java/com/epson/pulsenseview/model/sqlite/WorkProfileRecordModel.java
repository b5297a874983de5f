/*
 * Static helpers for work_profile_record: the whole table is loaded as WorkProfileRecordEntity
 * objects, cleared with one DELETE, or extended by one row per insertOne call.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkProfileRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_profile_record, filled from the web response.
 */
public class WorkProfileRecordModel {

    private static final String TABLE_NAME = "work_profile_record";

    public static List<WorkProfileRecordEntity> selectAll(Database db) {
        return db.query(WorkProfileRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkProfileRecordEntity entity) {
        // Each call adds exactly one row from one entity.
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
