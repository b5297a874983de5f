package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkAccumulateDailyEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Work table of the day totals accumulated from the wristband.
 */
public class WorkAccumulateDailyModel {

    private static final String TABLE_NAME = "work_accumulate_daily";

    public static List<WorkAccumulateDailyEntity> select(Database db) {
        return db.query(WorkAccumulateDailyEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    /**
     * Inserts the row, or updates the row of the same date when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkAccumulateDailyEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            db.update(TABLE_NAME, values, "date = ?", new String[] { String.valueOf(entity.getDate()) });
        }
    }
}
