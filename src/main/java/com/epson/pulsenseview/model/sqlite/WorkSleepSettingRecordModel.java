/*
 * Static access to work_sleep_setting_record: selectAll turns every row into a
 * WorkSleepSettingRecordEntity, deleteAll empties the table, and insertOne adds one row from an
 * entity via SQLiteHelper.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkSleepSettingRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table work_sleep_setting_record, filled from the web response.
 */
public class WorkSleepSettingRecordModel {

    private static final String TABLE_NAME = "work_sleep_setting_record";

    public static List<WorkSleepSettingRecordEntity> selectAll(Database db) {
        return db.query(WorkSleepSettingRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        // Affects all rows at once; there is no per-row delete.
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void insertOne(Database db, WorkSleepSettingRecordEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }
}
