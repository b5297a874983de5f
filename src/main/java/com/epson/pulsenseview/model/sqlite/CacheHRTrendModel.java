/*
 * Stores heart-rate trend entries in a cache table. It reads a range of days, deletes all rows or
 * one day, and writes single rows or lists. A write tries an insert first and switches to an
 * update by id when the insert hits a constraint; the list version runs inside one transaction.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * Cache of the heart-rate trend (physical condition) records.
 */
public class CacheHRTrendModel {

    private static final String TABLE_NAME = "cache_hr_trend_records";

    /**
     * Rows whose day falls on a day from "from" to "to", both included.
     */
    public static List<WorkHRTrendsEntity> select(Database db, String from, String to) {
        // Both the column and the bounds pass through SQLite date(), so a day stored with a time
        // part still matches by its calendar date. Rows come back sorted by day.
        return db.query(WorkHRTrendsEntity.class, "SELECT * FROM " + TABLE_NAME + " WHERE date(day) >= date(?) AND date(day) <= date(?) ORDER BY day", from, to);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, String day) {
        // Matches the day text exactly, without the date() normalisation that select applies.
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE day = ?", day);
    }

    public static void insertOne(Database db, WorkHRTrendsEntity entity) {
        db.insert(TABLE_NAME, null, SQLiteHelper.createContentValues(db, TABLE_NAME, entity));
    }

    public static void update(Database db, WorkHRTrendsEntity entity) {
        db.update(TABLE_NAME, SQLiteHelper.createContentValues(db, TABLE_NAME, entity), "id = ?", new String[] { entity.getId() });
    }

    /**
     * Inserts the row, or updates the row of the same id when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, WorkHRTrendsEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // String.valueOf turns a null id into the text "null".
            db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(entity.getId()) });
        }
    }

    /**
     * Either every entity is written, or, if one write throws, the transaction ends unmarked and
     * none are kept.
     */
    public static void insertOrUpdateAll(Database db, List<WorkHRTrendsEntity> entities) {
        db.beginTransaction();
        try {
            for (WorkHRTrendsEntity entity : entities) {
                insertOrUpdateOne(db, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
