package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;

import com.epson.pulsenseview.entity.sqlite.WorkAccumulateDailyEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table of the day totals accumulated from the wristband.
 */
public class WorkAccumulateDailyModel {

    private static final String TABLE_NAME = "work_accumulate_daily";

    /**
     * The one row of today's totals, or null when none is stored.
     */
    public static WorkAccumulateDailyEntity select(Database db) {
        List<WorkAccumulateDailyEntity> list = db.query(WorkAccumulateDailyEntity.class, "SELECT * FROM " + TABLE_NAME);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The table keeps one row: it is updated, or inserted when the table is empty.
     */
    public static void insertOrUpdateOne(Database db, WorkAccumulateDailyEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        if (db.update(TABLE_NAME, values, "", new String[] {}) == 0) {
            db.insert(TABLE_NAME, null, values);
        }
    }
}
